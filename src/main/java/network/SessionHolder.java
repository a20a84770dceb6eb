/*
 * Mutable holder for one CallHandle, assigned and read by other code.
 */
package network;

import call.CallHandle;

public final class SessionHolder {
    public CallHandle session;
}
