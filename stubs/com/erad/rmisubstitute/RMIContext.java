// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute;

import com.erad.rmisubstitute.iface.EradSession;
import com.erad.rmisubstitute.param.RmiSessionInfo;

import java.io.Serializable;

/** A remote call's context: the caller's session info and the local session attached to it. */
public class RMIContext implements Serializable {
	RmiSessionInfo m_sessionInfo;
	transient EradSession m_session;

	public RmiSessionInfo getSessionInfo() {
		return m_sessionInfo;
	}

	public void setSessionInfo(RmiSessionInfo sessionInfo) {
		m_sessionInfo = sessionInfo;
	}

	public EradSession getSession() {
		return m_session;
	}

	public void setSession(EradSession session) {
		m_session = session;
	}
}
