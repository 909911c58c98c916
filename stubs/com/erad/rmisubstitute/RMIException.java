// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute;

/** A remote call's failure, with the kind of its cause. */
public class RMIException extends Exception {
	public enum RemoteCauseType { LOCKEXCEPTION, UNKNOWNEXCEPTION }
}
