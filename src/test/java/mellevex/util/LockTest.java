/*
 * Drives Lock against real lock files in the folder LOCK_VAR names: nesting under one lock ID,
 * refusal of other owners, timed waits, unlock levels, breaking a user's lock but not the
 * system's, and status read back. Tests read and write a lock file's id, userid and counter keys
 * directly.
 */
package mellevex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** Lock as a caller uses it; LOCK_VAR points into target/. */
public class LockTest {
    /**
     * The named lock's file, so tests can read or plant its keys.
     */
    static String file(String name) {
        return new File(System.getenv("LOCK_VAR"), name).getPath();
    }

    /** Lock files left by an interrupted run would hold the names below. */
    @Before
    public void removeLockFiles() {
        File dir = new File(System.getenv("LOCK_VAR"));
        dir.mkdir();
        // A lock file kept from an aborted run would make a first lock() return null; mkdir first
        // lets listFiles give an array.
        for (File lockFile : dir.listFiles())
            lockFile.delete();
    }

    @Test
    public void lockNestsForItsIdAndRefusesAnother() {
        String id = new Lock("nest", "alice").lock();
        assertNotNull(id);
        assertNull(new Lock("nest", "bob").lock());
        // Built with alice's ID, this Lock nests on the held lock, giving the same ID back and
        // counter 2; unlock(true) drops both levels.
        Lock again = new Lock("nest", "alice", id);
        assertEquals(id, again.lock());
        assertEquals("2", IMProperties.readValueFromFile(file("nest"), "counter"));
        assertTrue(again.unlock(true));
    }

    @Test
    public void timedLockWaitsThenTakesAFreeLock() {
        Lock alice = new Lock("timed", "alice");
        alice.lock();
        Lock bob = new Lock("timed", "bob");
        long start = System.currentTimeMillis();
        assertNull(bob.lock(60));
        assertTrue(System.currentTimeMillis() - start >= 60);
        Thread.currentThread().interrupt();
        start = System.currentTimeMillis();
        // With the interrupt flag set, the wait ends early with null and the flag stays set, which
        // Thread.interrupted then clears.
        assertNull(bob.lock(2000));
        assertTrue(Thread.interrupted());
        assertTrue(System.currentTimeMillis() - start < 1000);
        alice.unlock();
        // Once free, bob gets the lock under the ID it already carried.
        assertEquals(bob.getLockID(), bob.lock(60));
        bob.unlock();
    }

    @Test
    public void unlockByLevelsForceAndOwner() {
        Lock alice = new Lock("levels", "alice");
        alice.lock();
        alice.lock();
        // Neither another user without an ID nor one with another ID may unlock.
        assertFalse(new Lock("levels", "bob").unlock());
        assertFalse(new Lock("levels", "bob", "other").unlock());
        // Each unlock drops one of the two levels; unlocking a free lock still returns true.
        assertTrue(alice.unlock());
        assertTrue(alice.isLocked());
        assertTrue(alice.unlock());
        assertFalse(alice.isLocked());
        assertTrue(alice.unlock());
        alice.lock();
        alice.lock();
        assertTrue(alice.unlock(true));
        assertFalse(alice.isLocked());
    }

    @Test
    public void breakLockTakesOverAUserButNotTheSystem() {
        new Lock("broken", "alice").lock();
        Lock bob = new Lock("broken", "bob");
        // bob takes over alice's lock and becomes its owner.
        assertNotNull(bob.breakLock());
        assertEquals("bob", bob.getLockOwner());
        assertTrue(bob.unlock());
        assertFalse(bob.isLocked());

        // A lock held by #SYSTEM# cannot be broken and reports its owner as System; a Lock given
        // the ID sys unlocks it whatever its user.
        IMProperties system = new IMProperties();
        system.setProperty("id", "sys");
        system.setProperty("userid", "#SYSTEM#");
        system.setProperty("counter", "1");
        system.recWrite(file("broken"));
        assertNull(bob.breakLock());
        assertEquals("System", bob.getLockOwner());
        assertTrue(new Lock("broken", "x", "sys").unlock());
    }

    @Test
    public void checkLockIsOursIsLockedIsAnyones() {
        Lock alice = new Lock("check", "alice");
        assertFalse(alice.checkLock());
        alice.lock();
        // checkLock is true only for this Lock's own hold, while isLocked is true for anyone's.
        assertTrue(alice.checkLock());
        Lock bob = new Lock("check", "bob", "other");
        assertFalse(bob.checkLock());
        assertTrue(bob.isLocked());
        alice.unlock();
    }

    @Test
    public void statusOfHeldAndFreeLock() {
        Lock alice = new Lock("status", "alice");
        String id = alice.lock();
        Properties info = new Properties();
        alice.getLockInfo(info);
        assertEquals("alice", info.getProperty("IMLockOwner"));
        assertEquals(id, info.getProperty("IMLockID"));
        assertNotNull(info.getProperty("IMLockAge"));
        assertTrue(alice.getLockAgeLong() >= 0);
        assertEquals(id, alice.getLockIDFromFile());

        alice.unlock();
        // Once free, the getters give null, the long age gives -1, and getLockInfo adds nothing.
        assertNull(alice.getLockIDFromFile());
        assertNull(alice.getLockOwner());
        assertNull(alice.getLockAge());
        assertEquals(-1, alice.getLockAgeLong());
        Properties none = new Properties();
        alice.getLockInfo(none);
        assertTrue(none.isEmpty());
    }

    @Test
    public void generatedIdsDiffer() {
        assertNotEquals(Lock.generateID(), Lock.generateID());
    }
}
