/*
 * Drives RmiHelperImpl as the library would: it turns a local IMSession into a context, lets
 * createSession attach a session built from that context and prints it, then takes and releases a
 * Lock for the same user and asks for a LockException's cause type.
 */
import com.erad.rmisubstitute.RMIContext;
import com.erad.rmisubstitute.iface.RmiHelper;

import mellevex.http.rmi.RmiHelperImpl;
import mellevex.imsession.IMSession;
import mellevex.util.Lock;
import mellevex.util.LockException;

/** Plays the RMI substitute library's part: args are a user id and a session id. */
public class Example {
	public static void main(String[] args) throws Exception {
		RmiHelper helper = new RmiHelperImpl();
		IMSession session = new IMSession(args[0]);
		session._sid = args[1];
		RMIContext context = helper.createContext(session);
		// A null result means success; the tests show an error text otherwise.
		System.out.println("createSession error: " + helper.createSession(null, context));
		IMSession made = (IMSession) context.getSession();
		System.out.println("session user " + made.getUserId() + ", id " + made._sid + ", rights " + made.regRights);

		Lock lock = new Lock("example", args[0]);
		String id = lock.lock();
		System.out.println("lock id " + id + ", locked " + lock.isLocked() + ", owner " + lock.getLockOwner());
		lock.unlock();
		System.out.println("cause type " + helper.getCauseType(new LockException("example is locked")));
	}
}
