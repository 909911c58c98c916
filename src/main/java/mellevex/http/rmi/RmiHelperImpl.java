/*
 * Adapts the RmiHelper interface to this application's static utilities for logging, Base64,
 * environment lookups, repository paths, property files and VM detection, and keeps no state of
 * its own. Only createSession does more than delegate: it takes the RmiSessionInfo carried by an
 * RMIContext, builds an IMSession for that user, and attaches it to the context.
 */
package mellevex.http.rmi;

import com.erad.rmisubstitute.RMIContext;
import com.erad.rmisubstitute.RMIException;
import com.erad.rmisubstitute.call.RmiSubstituteCall;
import com.erad.rmisubstitute.call.proliferate.ProliferateItem;
import com.erad.rmisubstitute.iface.EradSession;
import com.erad.rmisubstitute.iface.RmiHelper;
import com.erad.rmisubstitute.param.RmiSessionInfo;

import mellevex.dotcom.proliferate.ProliferateTask;
import mellevex.http.RMISubstitute;
import mellevex.imsession.IMEnvBase;
import mellevex.imsession.IMSession;
import mellevex.jsputil.StudyToolbox;
import mellevex.taskd.TaskToolbox;
import mellevex.util.Helper;
import mellevex.util.IMProperties;
import mellevex.util.LockException;
import mellevex.util.RepositoryHandler;

import java.io.IOException;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

public class RmiHelperImpl implements RmiHelper {

	@Override
	public String toString(Object obj) {
		return Helper.toString(obj);
	}

	@Override
	public void ERRORLOG(String msg) {
		Helper.ERRORLOG(msg);
	}

	@Override
	public void ERRORLOG(String msg, String msg2) {
		Helper.ERRORLOG(msg, msg2);
	}

	@Override
	public void defaultCatch(Throwable th) {
		Helper.defaultCatch(th);
	}

	@Override
	public String base64EncodeToString(byte[] bytes) {
		return DatatypeConverter.printBase64Binary(bytes);
	}

	@Override
	public byte[] parseBase64Binary(String message) {
		return DatatypeConverter.parseBase64Binary(message);
	}

	@Override
	public <T extends Serializable> String createSession(RmiSubstituteCall<T> rc,RMIContext context) {
		RmiSessionInfo info=context.getSessionInfo();
		if (info==null) {
			if (rc!=null && rc.sessionless()) {
				return null;
			} else {
				return "Remote sessioninfo missing from context";
			}
		}
		// The new session takes its user id and session id from the remote info, and its rights
		// are looked up by that user id.
		IMSession session=new IMSession(info.m_userId);
		context.setSession(session);
		session.setRmiSessionInfo(info);
		session._sid=info.m_sessionId;
		session.regRights = IMSession.getRights(info.m_userId);
		return null;
	}

	@Override
	public RMIContext createContext(EradSession session) throws Exception {
		return RMISubstitute.getContext((IMSession) session);
	}

	@Override
	public RMIException.RemoteCauseType getCauseType(Throwable th) {
		// LockException is the only type mapped to LOCKEXCEPTION; subclasses match too because of
		// instanceof, and every other throwable becomes UNKNOWNEXCEPTION.
		if (th instanceof LockException) {
			return RMIException.RemoteCauseType.LOCKEXCEPTION;
		} else {
			return RMIException.RemoteCauseType.UNKNOWNEXCEPTION;
		}
	}

	@Override
	public PrivateKey getPrivateKey() {
		return null;
	}

	@Override
	public PublicKey getPublicKey(String appid) {
		return null;
	}

	@Override
	public  void DEBUG(String msg) {
		Helper.DEBUG(msg);
	}

	@Override
	public void createProliferateTask(ProliferateItem item, String msg) throws IOException{
		ProliferateTask.createTask(item,msg);
	}

	@Override
	public String getEnv(String env) {
		return IMEnvBase.getEnv(env);
	}

	@Override
	public boolean removeDirectoryRecursively(String path) {
		Helper.removeDirectoryRecursively(path);
		return true;
	}

	@Override
	public String getRepositoryLocation(String rootEnv, String resource) {
		// rootEnv is the name of an environment setting, and IMEnvBase resolves it to the root
		// before RepositoryHandler combines it with the resource.
		return RepositoryHandler.getLocation(IMEnvBase.getEnv(rootEnv),resource);
	}

	@Override
	public String createRepositoryLocation(String rootEnv, String resource, boolean online) {
		return RepositoryHandler.createLocation(IMEnvBase.getEnv(rootEnv),resource,online);
	}

	@Override
	public int removeRepositoryResource(String rootEnv, String resource) {
		return RepositoryHandler.removeResource(IMEnvBase.getEnv(rootEnv),resource);
	}

	@Override
	public Properties readIMProps(String file) {
		// The IMProperties contents are copied into a plain Properties with putAll, so callers get
		// a standard java.util.Properties.
		Properties p=new Properties();
		IMProperties props=new IMProperties();
		props.recRead(file);
		p.putAll(props);
		return p;
	}

	@Override
	public void debugTrace() {
		Helper.debugTrace();
	}
	@Override
	public boolean isTomcatVM() {
		String tomcatHome = System.getProperty("catalina.home");
		// Tomcat is detected only through a non-empty catalina.home system property, so a property
		// that is unset or empty gives false.
		return tomcatHome!=null && tomcatHome.length()>0;
	}
	@Override
	public boolean isTaskdVM() {
		return TaskToolbox.isInTaskdVM();
	}

	@Override
	public boolean isOrder(String studyUID) {
		return StudyToolbox.isOrder(studyUID);
	}


}
