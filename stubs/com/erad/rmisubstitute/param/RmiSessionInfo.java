// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute.param;

import java.io.Serializable;

/** The caller's user and session, carried with a remote call. */
public class RmiSessionInfo implements Serializable {
	public String m_userId;
	public String m_sessionId;
}
