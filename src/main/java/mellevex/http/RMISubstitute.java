package mellevex.http;

import com.erad.rmisubstitute.RMIContext;
import com.erad.rmisubstitute.param.RmiSessionInfo;

import mellevex.imsession.IMSession;

/** The project's side of the RMI substitute's contexts. */
public class RMISubstitute {

	/** A new context carrying the session's user id and session id, with the session attached. */
	public static RMIContext getContext(IMSession session) {
		RmiSessionInfo info = new RmiSessionInfo();
		info.m_userId = session.getUserId();
		info.m_sessionId = session._sid;
		RMIContext context = new RMIContext();
		context.setSessionInfo(info);
		context.setSession(session);
		return context;
	}
}
