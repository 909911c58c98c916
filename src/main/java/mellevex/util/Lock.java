package mellevex.util;

import mellevex.imsession.IMEnvBase;

import java.io.File;
import java.util.Properties;

/** Luokka huolehtii tiedostopohjaisista lukoista (LOCK_VAR/[name]). */
public class Lock {
    String m_name;
    String m_user;
    String m_id;
    int m_counter;
    File m_lockFile;

    static File sm_dirLock = null;
    static Syslog sm_logger = null;
    static {
        sm_dirLock = new File(IMEnvBase.getEnv("LOCK_VAR"));
        // mkdir creates only the last directory level and ignores failure.
        if (!sm_dirLock.exists())
            sm_dirLock.mkdir();
        sm_logger = new Syslog("lock",0,IMEnvBase.getEnv("LOG_FACILITY"));
    }
    static void log(String msg, int level) {
        // Logging must never break a lock operation, so all errors are swallowed.
        try {
            sm_logger.syslog(level, msg);
        } catch (Throwable ex) {
        }
    }
    /** Kirjaa viestin tasolla 6 (info). */
    static void log(String msg) {
        log(msg, 6);
    }
    /**
     * Static, so lock operations are serialised across all Lock instances in this JVM.
     */
    static Object sm_locker = new Object();
    
    public Lock(String name, String user, String id) {
        m_name = name;
        m_user = user;
        m_id = id;
        m_counter = 0;
        m_lockFile = new File(sm_dirLock, m_name);
    }

    public Lock(String name, String user) {
        this(name, user, null);
    }

    /** Tarkistaa, vastaako lukkotiedoston id tämän lukon id:tä.
     * Jos vastaa, laskuri luetaan lukkotiedostosta. */
    boolean checkLockID() {
        // Without an id this lock cannot match any file.
        if (m_id == null)
            return false;

        boolean same = false;
        String msg = "";

        try {
            IMProperties props = new IMProperties();
            props.recRead(m_lockFile.getAbsolutePath());
            msg = m_id + " =!= " + props.getProperty("id");

            same = m_id.equals(props.getProperty("id"));
            if (same) 
            {
                // On a match, the in-memory counter is reloaded from the file. This lets a new
                // Lock object built with the same id continue the nesting count.
                m_counter = Integer.parseInt(props.getProperty("counter"));
                msg = " counter = " + m_counter;
            }
            else
            {
                msg = " counter = " + Integer.parseInt(props.getProperty("counter"));
            }

        } catch (Throwable ex) {
            msg += "| Exception " + ex.toString();
        }

        if (!msg.equals("")) 
            log(msg, 7);

        return same;
    }

    /** Lukee lukkotiedoston id-kentän arvon. */
    public String getLockIDFromFile() {
        return IMProperties.readValueFromFile(m_lockFile.getAbsolutePath(), "id");
    }


    /** Kirjoittaa lukko-tiedoston levylle. */
    void createLockFile() {

        // The file is deleted and written again, which also resets its modification time used by
        // getLockAge.
        if (m_lockFile.exists()) 
        {
            m_lockFile.delete();
        }

        IMProperties props = new IMProperties();
        props.setProperty("id", m_id);
        props.setProperty("userid", m_user);
        props.setProperty("counter", ""+m_counter);
        props.recWrite(m_lockFile.getAbsolutePath());
    }

    /** Luo uniikin lukon id:n. */
    public static String generateID() {
        // Current millis, a dot and Helper's counter, e.g. "123.4". The counter separates ids made
        // within the same millisecond.
        return ""+System.currentTimeMillis()+"."+Helper.getCounter();
    }

    /** Lukitsee nimetyn lukon. Jos id puuttuu, luodaan uusi.
     * Jos lukko on jo samalla id:llä, laskuria kasvatetaan.
     * Palauttaa lukon id:n tai null, jos lukko on toisen hallussa. */
    public String lock() {
        log("lock " + m_name + " " + m_user + " " + m_id, 7);
        if ( m_id == null ) 
        {
            m_id = generateID();
            log("lock ID created: " + m_id, 7);
        }

        String lockId = null;
        synchronized (sm_locker) 
        {
            boolean isLock = true;

            // With no lock file the lock is free. Otherwise it is taken only when the stored id
            // equals ours.
            if (m_lockFile.exists()) 
            {
                isLock = checkLockID();
            }

            if (isLock) 
            {
                // For a fresh Lock this writes counter 1. A reentrant lock with the same id writes
                // the stored value plus one.
                m_counter++;
                createLockFile();
                lockId = m_id;
            }
        }

        if ( lockId != null )
            log("lock " + m_name + " succeed"+" ["+m_user+"/"+m_id+"/"+m_counter+"]");
        else
            log("lock " + m_name + " failed"+" ["+m_user+"/"+m_id+"/"+m_counter+"]");

        return lockId;
    }


    /**
     * Only sleep time is summed, so real elapsed time can exceed timeout. A timeout of 0 or less
     * makes a single attempt. An interrupt ends the wait with null and keeps the thread's flag.
     */
    public String lock(long timeout) {
        long waited = 0;
        String lockId = lock();

        // Yritetään uudelleen satunnaisin 15-35 ms tauoin, kunnes aika loppuu
        while (lockId == null && waited < timeout) {
            // Rounded random pause of 15 to 35 ms.
            long pause = Math.round(Math.random() * 20 + 15);
            try {
                Thread.sleep(pause);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
            waited += pause;

            lockId = lock();
        }

        return lockId;
    }

    /** Rikkoo aikaisemman lukon lukitsemalla lukon uudelleen.
     * Järjestelmän (#SYSTEM#) lukkoa ei rikota. */
    public String breakLock() {
        log("breaklock " + m_name + " " + m_user + " " + m_id, 7);
        if (m_id == null) {
            m_id = generateID();
            log("breaklock ID created: " + m_id, 7);
        }

        String lockId = null;
        synchronized (sm_locker) 
        {
            boolean isLock = true;

            //Järjestelmän lukkoa ei rikota
            if (m_lockFile.exists()) {
                IMProperties props = new IMProperties();
                props.recRead(m_lockFile.getAbsolutePath());
                // Only a file whose userid is #SYSTEM# blocks breaking. Any other holder is
                // overwritten.
                if ("#SYSTEM#".equals(props.getProperty("userid")))
                    isLock = false;
            }

            if (isLock) 
            {
                // Reset to 1, so a single unlock after breaking releases the lock.
                m_counter = 1;
                createLockFile();
                lockId = m_id;
            }
        }

        if ( lockId != null )
            log("breaklock " + m_name + " succeed"+" ["+m_user+"/"+m_id+"/"+m_counter+"]");
        else
            log("breaklock " + m_name + " failed"+" ["+m_user+"/"+m_id+"/"+m_counter+"]");

        return lockId;
    }

    public boolean unlock() {
        return unlock(false);
    }
    /** Avaa lukon ja poistaa lukkotiedoston, kun laskuri menee nollaan tai force on annettu.
     * Palauttaa false, jos id puuttuu tai lukko on toisen hallussa, muuten true. */
    public boolean unlock(boolean force) {
        log("unlock " + m_name + " " + m_user + " " + m_id, 7);
        if (m_id == null) 
        {
            //Ei ole ollenkaan lukossa
            return false;
        }
        synchronized (sm_locker) {
            // A missing lock file counts as already unlocked and returns true.
            if (m_lockFile.exists()) 
            {
                if (!checkLockID())
                { 
                    return false;
                }

                m_counter--;
                // force removes the file regardless of the nesting count.
                if (m_counter == 0 || force) 
                {
                    m_counter = 0;
                    m_lockFile.delete();
                }
                else 
                {
                    // Still nested, so the reduced counter is written back.
                    createLockFile();
                }
            }
        }
        log("unlock " + m_name + " " + m_user + " " + m_id + "/" + m_counter);
        return true;
    }

    /**
     * True only if the lock file exists and holds our id. This also refreshes m_counter from the
     * file.
     */
    public boolean checkLock() {
        log("checklock " + m_name + " " + m_user + " " + m_id, 7);
        if (m_id == null) {
            Helper.DEBUG("checklock " + m_name + " " + m_user + " " + m_id + " returns false, because m_id is null");
            return false;
        }
        boolean ret = false;
        synchronized (sm_locker) {
            if (m_lockFile.exists()) {
                ret = checkLockID();
            }
        }
        log("checklock " + m_name + " " + m_user + " " + m_id + " returns " + ret, 7);
        return ret;
    }


    /** Tarkastaa onko resurssi lukossa 
     * @return true jos resurssi lukossa, muuten false
    */
    public boolean isLocked() {
        // Ignores the id, so a lock held by anyone counts.
        boolean ret = true;
        synchronized (sm_locker) {
            if (!m_lockFile.exists()) {
                ret = false;
            }
        }
        return ret;
    }

    /** Palauttaa lukon omistajan; jos lukkoa ei ole, palauttaa nullin
     */
    public String getLockOwner() {
        String owner = null;
        try
        {
            IMProperties props = new IMProperties();
            props.recRead(m_lockFile.getAbsolutePath());
            owner = props.getProperty("userid");
            if ("#SYSTEM#".equals(owner))
                owner = "System";
        }
        catch(Throwable t) {};
        return owner;
    }


    /** Palauttaa lukon iän
     * @return lukon ikä millisekunteina merkkijonona, tai null jos lukkoa ei ole
    */
    public String getLockAge() {
        String info = null;
        try
        {
            if (m_lockFile.exists()) {
                // Age since the last write of the file, not since first acquisition, because lock
                // and unlock rewrite it.
                long modified = m_lockFile.lastModified();
                info = String.valueOf(System.currentTimeMillis()-modified);
            }
        }
        catch(Throwable t) {};
        return info;
    }

    /** Palauttaa lukon iän
     * @return lukon ikä millisekunteina, tai -1 jos lukkoa ei ole
    */
    public long getLockAgeLong() {
        long info = -1;
        try
        {
            if (!m_lockFile.exists())
                return info;
            long modified = m_lockFile.lastModified();
            info = System.currentTimeMillis()-modified;
        }
        catch(Throwable t) {};
        return info;
    }

    IMProperties readLockInfo() {
        try 
        {
            IMProperties props = new IMProperties();
            props.recRead(m_lockFile.getAbsolutePath());
            return props;
        }
        catch(Throwable t) 
        {
            return null;
        }
    }

    /** Siirtää lukon tiedot annettuihin propertieihin
     */
    public void getLockInfo(Properties target) {
        IMProperties props = readLockInfo();
        if (props == null)
            return;

        // Age is read from the file separately from props, so the file may have changed in
        // between.
        String info = getLockAge();
        if (info != null)
        {
            target.setProperty("IMLockAge", info);
        }
        info = props.getProperty("userid");
        if ("#SYSTEM#".equals(info))
            info = "System";
        if (info != null)
        {
            target.setProperty("IMLockOwner", info);
        }
        info = props.getProperty("id");
        if (info != null)
        {
            target.setProperty("IMLockID", info);
        }
    }
    public String getLockID(){
        // Null until lock or breakLock generates an id, unless one was given to the constructor.
        return m_id;
    }
}
