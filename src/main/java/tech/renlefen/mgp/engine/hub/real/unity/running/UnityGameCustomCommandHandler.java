/*
 * Forwards Unity custom command callbacks to one static listener shared by all instances; with no
 * listener set, calls are silently dropped.
 */
package tech.renlefen.mgp.engine.hub.real.unity.running;

import command.IUnityGameCustomCommandListener;

public class UnityGameCustomCommandHandler {

    private static IUnityGameCustomCommandListener mIUnityGameCustomCommandListener;

    public UnityGameCustomCommandHandler() {
    }

    public static void setIUnityGameCustomCommandListener(IUnityGameCustomCommandListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off for every instance.
        mIUnityGameCustomCommandListener = listener;
    }

    public void onAppCustomCommandEventCallback(long ctxId, String state, String dataJson) {
        if (mIUnityGameCustomCommandListener != null) {
            mIUnityGameCustomCommandListener.onAppCustomCommandEventCallback(ctxId, state, dataJson);
        }
    }

    public void onGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson) {
        if (mIUnityGameCustomCommandListener != null) {
            mIUnityGameCustomCommandListener.onGameCustomCommand(ctxId, cmd, param, state, dataJson);
        }
    }
}
