// Stand-in for the RMI substitute library (not served by any registry): only what this project calls.
package com.erad.rmisubstitute.call.proliferate;

import java.io.Serializable;

/** An item to be proliferated by a task. */
public class ProliferateItem implements Serializable {
}
