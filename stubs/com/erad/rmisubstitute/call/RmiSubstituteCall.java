// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute.call;

import java.io.Serializable;

/** A remote call giving a result of type T. */
public interface RmiSubstituteCall<T extends Serializable> extends Serializable {
	/** True when the call runs without session info. */
	boolean sessionless();
}
