// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute.iface;

/** A local session that the library attaches to a call's context. */
public interface EradSession {
}
