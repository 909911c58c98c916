// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute.iface;

import com.erad.rmisubstitute.RMIContext;
import com.erad.rmisubstitute.RMIException;
import com.erad.rmisubstitute.call.RmiSubstituteCall;
import com.erad.rmisubstitute.call.proliferate.ProliferateItem;

import java.io.IOException;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Properties;

/** What the library asks of the program that loads it. */
public interface RmiHelper {
	String toString(Object obj);
	void ERRORLOG(String msg);
	void ERRORLOG(String msg, String msg2);
	void defaultCatch(Throwable th);
	String base64EncodeToString(byte[] bytes);
	byte[] parseBase64Binary(String message);
	<T extends Serializable> String createSession(RmiSubstituteCall<T> rc, RMIContext context);
	RMIContext createContext(EradSession session) throws Exception;
	RMIException.RemoteCauseType getCauseType(Throwable th);
	PrivateKey getPrivateKey();
	PublicKey getPublicKey(String appid);
	void DEBUG(String msg);
	void createProliferateTask(ProliferateItem item, String msg) throws IOException;
	String getEnv(String env);
	boolean removeDirectoryRecursively(String path);
	String getRepositoryLocation(String rootEnv, String resource);
	String createRepositoryLocation(String rootEnv, String resource, boolean online);
	int removeRepositoryResource(String rootEnv, String resource);
	Properties readIMProps(String file);
	void debugTrace();
	boolean isTomcatVM();
	boolean isTaskdVM();
	boolean isOrder(String studyUID);
}
