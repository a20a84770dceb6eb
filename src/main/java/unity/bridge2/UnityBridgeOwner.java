/*
 * Event listener that holds its SudUnityMPBridgeMgr and declares no methods of its own.
 */
package unity.bridge2;

import sudengine.SudEventListener;

public final class UnityBridgeOwner implements SudEventListener {
    public final SudUnityMPBridgeMgr manager;

    public UnityBridgeOwner(SudUnityMPBridgeMgr manager) {
        this.manager = manager;
    }
}
