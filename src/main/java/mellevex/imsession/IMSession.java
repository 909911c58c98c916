package mellevex.imsession;

import com.erad.rmisubstitute.iface.EradSession;
import com.erad.rmisubstitute.param.RmiSessionInfo;

import mellevex.util.IMProperties;

/** A user's session in the system. */
public class IMSession implements EradSession {
    String m_userId;
    RmiSessionInfo m_rmiSessionInfo;
    public String _sid;
    public String regRights;

    public IMSession(String userId) {
        m_userId = userId;
    }

    public String getUserId() {
        return m_userId;
    }

    /** Keeps the session info of the remote call that made this session. */
    public void setRmiSessionInfo(RmiSessionInfo info) {
        m_rmiSessionInfo = info;
    }

    /** The user's rights from the rights file named by USER_RIGHTS, or null for a user not listed. */
    public static String getRights(String userId) {
        return IMProperties.readValueFromFile(IMEnvBase.getEnv("USER_RIGHTS"), userId);
    }
}
