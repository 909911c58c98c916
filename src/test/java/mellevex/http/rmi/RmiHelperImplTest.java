/*
 * Checks RmiHelperImpl through the RmiHelper interface against the real environment: session info
 * in a context must become an attached IMSession with rights, and the other calls must give the
 * same results as the project's helpers. Expected rights and order results rest on the USER_RIGHTS
 * file and ORDER_UID_ROOT set for the tests.
 */
package mellevex.http.rmi;

import static org.junit.Assert.*;

import com.erad.rmisubstitute.RMIContext;
import com.erad.rmisubstitute.RMIException;
import com.erad.rmisubstitute.call.RmiSubstituteCall;
import com.erad.rmisubstitute.call.proliferate.ProliferateItem;
import com.erad.rmisubstitute.iface.RmiHelper;
import com.erad.rmisubstitute.param.RmiSessionInfo;

import mellevex.imsession.IMSession;
import mellevex.util.LockException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RmiHelperImpl called through RmiHelper, as the library calls it; settings from surefire. */
public class RmiHelperImplTest {
	RmiHelper m_helper = new RmiHelperImpl();

	/**
	 * Made fresh before each test and deleted after it; only the properties and tree tests use it.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void createSessionAttachesTheCallersSession() {
		// The context holds session info and no session, so the session read back below was
		// attached by createSession.
		RMIContext context = new RMIContext();
		RmiSessionInfo info = new RmiSessionInfo();
		info.m_userId = "alice";
		info.m_sessionId = "s1";
		context.setSessionInfo(info);
		assertNull(m_helper.createSession(null, context));
		IMSession session = (IMSession) context.getSession();
		assertEquals("alice", session.getUserId());
		assertEquals("s1", session._sid);
		// Assumes the rights file lists alice as read,write.
		assertEquals("read,write", session.regRights);
	}

	@Test
	public void createSessionWithoutInfo() {
		RmiSubstituteCall<String> sessionless = () -> true;
		RmiSubstituteCall<String> normal = () -> false;
		// Without session info, a normal call and a null call both get the error text; only a
		// sessionless call passes.
		assertEquals("Remote sessioninfo missing from context", m_helper.createSession(normal, new RMIContext()));
		assertEquals("Remote sessioninfo missing from context", m_helper.createSession(null, new RMIContext()));
		assertNull(m_helper.createSession(sessionless, new RMIContext()));
	}

	@Test
	public void contextRoundTripKeepsEachUser() throws Exception {
		for (String user : new String[] { "alice", "bob" }) {
			IMSession session = new IMSession(user);
			session._sid = user + "-sid";
			RMIContext context = m_helper.createContext(session);
			assertNull(m_helper.createSession(null, context));
			IMSession made = (IMSession) context.getSession();
			assertEquals(user, made.getUserId());
			assertEquals(user + "-sid", made._sid);
			assertEquals(IMSession.getRights(user), made.regRights);
		}
		// A user absent from the rights file gives null, not an empty text.
		assertEquals("read", IMSession.getRights("bob"));
		assertNull(IMSession.getRights("nobody"));
	}

	@Test
	public void causeTypeOfLockExceptionsAndOthers() {
		// The empty anonymous subclass checks that subclasses of LockException map to
		// LOCKEXCEPTION too.
		assertEquals(RMIException.RemoteCauseType.LOCKEXCEPTION, m_helper.getCauseType(new LockException("held") {}));
		assertEquals(RMIException.RemoteCauseType.UNKNOWNEXCEPTION, m_helper.getCauseType(new IllegalStateException()));
	}

	@Test
	public void keysAreNotKept() {
		assertNull(m_helper.getPrivateKey());
		assertNull(m_helper.getPublicKey("app"));
	}

	@Test
	public void base64RoundTrip() {
		// (byte) 255 covers a negative byte; 00 01 02 encode as AAEC and FF 61 as /2E plus one pad
		// sign, the slash marking the standard alphabet, not the URL-safe one.
		byte[] bytes = { 0, 1, 2, (byte) 255, 'a' };
		assertEquals("AAEC/2E=", m_helper.base64EncodeToString(bytes));
		assertArrayEquals(bytes, m_helper.parseBase64Binary("AAEC/2E="));
	}

	@Test
	public void logLinesGoToStandardError() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The finally block puts the real stream back even if a logging call throws.
		System.setErr(new PrintStream(out, true));
		try {
			m_helper.ERRORLOG("first", "second");
			m_helper.DEBUG(m_helper.toString(null));
			m_helper.defaultCatch(new IllegalStateException("caught"));
			m_helper.debugTrace();
		} finally {
			System.setErr(err);
		}
		String log = out.toString();
		assertTrue(log.contains("ERROR first second"));
		assertTrue(log.contains("DEBUG null"));
		assertTrue(log.contains("ERROR java.lang.IllegalStateException: caught"));
		// debugTrace logs the calling thread's stack, whose frames include this test method.
		assertTrue(log.contains("logLinesGoToStandardError"));
	}

	@Test
	public void proliferateTaskIsQueuedAsAFile() throws Exception {
		File tasks = new File(m_helper.getEnv("TASK_VAR"));
		// The folder is removed and made again, so only the file queued here is counted.
		m_helper.removeDirectoryRecursively(tasks.getPath());
		tasks.mkdirs();
		m_helper.createProliferateTask(new ProliferateItem(), "proliferate study");
		File[] files = tasks.listFiles();
		assertEquals(1, files.length);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]))) {
			assertTrue(in.readObject() instanceof ProliferateItem);
			assertEquals("proliferate study", in.readObject());
		}
	}

	@Test
	public void repositoryLocations() {
		String root = m_helper.getEnv("REPOSITORY_ROOT");
		// These helpers take the variable's name, not the root path; offline makes no folders, so
		// the lookup below gives null.
		String offline = m_helper.createRepositoryLocation("REPOSITORY_ROOT", "offline/study", false);
		assertEquals(new File(root, "offline/study").getPath(), offline);
		assertNull(m_helper.getRepositoryLocation("REPOSITORY_ROOT", "offline/study"));

		String online = m_helper.createRepositoryLocation("REPOSITORY_ROOT", "online/study", true);
		assertEquals(online, m_helper.getRepositoryLocation("REPOSITORY_ROOT", "online/study"));
		new File(online, "image").mkdir();
		// Three go: the folders image, study and online; a second removal counts 0.
		assertEquals(3, m_helper.removeRepositoryResource("REPOSITORY_ROOT", "online"));
		assertNull(m_helper.getRepositoryLocation("REPOSITORY_ROOT", "online/study"));
		assertEquals(0, m_helper.removeRepositoryResource("REPOSITORY_ROOT", "online"));
	}

	@Test
	public void readIMPropsFollowsIncludeAndOwnKeysWin() throws Exception {
		File base = m_folder.newFile("base.properties");
		try (FileWriter w = new FileWriter(base)) {
			w.write("a=base\nb=base\n");
		}
		File own = m_folder.newFile("own.properties");
		try (FileWriter w = new FileWriter(own)) {
			// include is a bare name, so it must resolve beside own.properties; a shows that
			// base's key arrived, and b that own's value won.
			w.write("include=base.properties\nb=own\n");
		}
		Properties props = m_helper.readIMProps(own.getPath());
		assertEquals("base", props.getProperty("a"));
		assertEquals("own", props.getProperty("b"));
		// A file that does not exist gives empty properties, not an exception.
		assertTrue(m_helper.readIMProps(new File(m_folder.getRoot(), "missing").getPath()).isEmpty());
	}

	@Test
	public void removeDirectoryRecursivelyRemovesTheTree() throws Exception {
		File dir = m_folder.newFolder("tree", "sub");
		new File(dir, "file").createNewFile();
		File tree = dir.getParentFile();
		// Here the result is a boolean, where Helper's method of that name returns a count.
		assertTrue(m_helper.removeDirectoryRecursively(tree.getPath()));
		assertFalse(tree.exists());
	}

	@Test
	public void isOrderByUidRoot() {
		// Both UIDs start with the text 1.2.246.10.1, so matching text alone must not make an
		// order.
		assertTrue(m_helper.isOrder("1.2.246.10.1.55"));
		assertFalse(m_helper.isOrder("1.2.246.10.15"));
	}

	@Test
	public void whichVmBySystemProperties() {
		try {
			System.setProperty("taskd", "true");
			System.setProperty("catalina.home", "/opt/tomcat");
			assertTrue(m_helper.isTaskdVM());
			assertTrue(m_helper.isTomcatVM());
			System.setProperty("catalina.home", "");
			assertFalse(m_helper.isTomcatVM());
		} finally {
			// Clearing both keeps them from leaking into other tests; the checks after this block
			// cover the unset case.
			System.clearProperty("taskd");
			System.clearProperty("catalina.home");
		}
		assertFalse(m_helper.isTaskdVM());
		assertFalse(m_helper.isTomcatVM());
	}
}
