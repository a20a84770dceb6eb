/*
 * Receives the service's callbacks over Binder. onTransact turns transaction codes 1 to 3 into
 * onUnityCreated, onGameCustomCommand and onAppCustomCommandEventCallback. Creation is handled
 * directly on the calling thread and replays the manager's pause or resume state, flag and surface
 * to the new player. The two command callbacks are posted to the UI thread as tasks.
 */
package unity.bridge2;

import tasks.GameCustomCommandTask;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.logger.SudLogger;

import sud.unity.service.IUnityServiceListener;

public final class UnityAidlListenerStub extends Binder implements IUnityServiceListener {
    public static final int DEFAULT_VALUE = 0;
    public final SudUnityMPBridgeMgr manager;

    public UnityAidlListenerStub(SudUnityMPBridgeMgr manager) {
        this.manager = manager;
        // Attaching the descriptor lets in-process callers get this object back directly; the
        // string must match the one the sender uses.
        attachInterface(this, "tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlListener");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void onUnityCreated() {
        LogUtils.file("SudUnityMPBridgeMgr", "onUnityCreated");
        SudLogger.d(SudUnityMPBridgeMgr.TAG, "onUnityCreated");
        SudUnityMPBridgeMgr sudUnityMPBridgeMgr = this.manager;
        // Set before the destroyed check, so callCreateUnityPlayer will not ask for a second
        // player even after destroy.
        sudUnityMPBridgeMgr.unityPlayerReady = true;
        if (!sudUnityMPBridgeMgr.destroyed && sudUnityMPBridgeMgr.unityBinder != null) {
            try {
                // The new player starts paused or resumed according to the last state the manager
                // recorded.
                if (sudUnityMPBridgeMgr.unityResumed) {
                    sudUnityMPBridgeMgr.unityBinder.resume();
                } else {
                    sudUnityMPBridgeMgr.unityBinder.pause();
                }
                sudUnityMPBridgeMgr.unityBinder.setUnityFlag(sudUnityMPBridgeMgr.unityFlag);
                sudUnityMPBridgeMgr.unityBinder.setSurface(sudUnityMPBridgeMgr.surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onAppCustomCommandEventCallback(long contextId, String state, String dataJson) {
        ThreadUtils.postUITask(new AppCustomCommandTask(this, contextId, state, dataJson));
    }

    @Override
    public final void onGameCustomCommand(long contextId, String first, String second, String third, String fourth) {
        ThreadUtils.postUITask(new GameCustomCommandTask(this, contextId, first, second, third, fourth, 1));
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 means created, 2 means a game command with a long and four strings, and 3 means
        // an app event callback with a long and two strings; the read order must match the
        // sender's write order.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    // For this code the reply is only the interface descriptor, with no
                    // enforceInterface check and no writeNoException.
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlListener");
                    return true;
                }
                data.enforceInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlListener");
                onAppCustomCommandEventCallback(data.readLong(), data.readString(), data.readString());
            } else {
                data.enforceInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlListener");
                onGameCustomCommand(data.readLong(), data.readString(), data.readString(), data.readString(), data.readString());
            }
        } else {
            data.enforceInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlListener");
            onUnityCreated();
        }
        // Codes 1 to 3 each end with an exception-free reply, even though the command work is
        // posted to run later.
        reply.writeNoException();
        return true;
    }
}
