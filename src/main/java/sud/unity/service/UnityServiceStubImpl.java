/*
 * Serves the IUnityService binder calls for one SudUnityService. Calls that change player state
 * are wrapped in BinderActionTask, BinderFlagTask or MultiTaskRunnable and posted to
 * service.mHandler, so they run later on that handler's thread in posting order. Listener
 * registration, isUnityCreated, event injection and sendUnityMessage run at once on the calling
 * thread. service.mUnityPlayer is shared with those tasks and with UnityViewCreatedHandler, which
 * sets it.
 */
package sud.unity.service;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import app.tasks2.MultiTaskRunnable;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.renlefen.mgp.logger.SudLogger;

public final class UnityServiceStubImpl extends IUnityService {
    public final SudUnityService service;

    public UnityServiceStubImpl(SudUnityService service) {
        super();
        this.service = service;
        // Binds this object to the descriptor, so a caller in the same process that asks for that
        // interface receives this instance.
        attachInterface(this, "tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface");
    }

    @Override
    public final void windowFocusChanged(boolean windowFocus) {
        // Id 1 makes BinderFlagTask treat the flag as a focus change.
        service.mHandler.post(new BinderFlagTask(this, windowFocus, 1));
    }

    @Override
    public final void unregisterListener(IUnityServiceListener listener) {
        SudUnityService service = this.service;
        service.mListenerList.unregister(listener);
        int size = service.mListenerList.beginBroadcast();
        service.mListenerList.finishBroadcast();
        SudLogger.d(SudUnityService._TAG, "unregisterListener listener size = " + size);
        LogUtils.file("SudUnityService", "unregisterListener listener size = " + size);
    }

    @Override
    public final boolean isUnityCreated() {
        return service.mUnityPlayer != null;
    }

    @Override
    public final void createUnityPlayer(String string) {
        SudLogger.d(SudUnityService._TAG, "createUnityPlayer corePath:" + string);
        LogUtils.file("SudUnityService", "createUnityPlayer corePath:" + string);
        // The core path is only logged here; the MultiTaskRunnable does the work later on the
        // handler.
        service.mHandler.post(new MultiTaskRunnable(this, 6, string));
    }

    @Override
    public final void onSurfaceChanged() {
        service.mHandler.post(new BinderActionTask(this, 3));
    }

    @Override
    public final void destroyMG() {
        SudUnityService service = this.service;
        // isCallDestroy is set on the calling thread before the teardown task is posted, so it is
        // already true when that task runs.
        service.isCallDestroy = true;
        service.mHandler.post(new BinderActionTask(this, 0));
    }

    @Override
    public final void onForegroundChange(boolean foreground) {
        SudUnityService service = this.service;
        // isForeground is stored before posting, so the value is in place when the posted task
        // calls checkActivityState.
        service.isForeground = foreground;
        service.mHandler.post(new BinderFlagTask(this, foreground, 0));
    }

    @Override
    public final void pause() {
        service.mHandler.post(new BinderActionTask(this, 2));
    }

    @Override
    public final void resume() {
        service.mHandler.post(new BinderActionTask(this, 1));
    }

    @Override
    public final void registerListener(IUnityServiceListener listener) {
        // Unregistering first keeps a repeated registration of the same listener to one entry.
        unregisterListener(listener);
        SudUnityService service = this.service;
        service.mListenerList.register(listener);
        // beginBroadcast is called only for the listener count, and finishBroadcast closes it
        // straight after.
        int size = service.mListenerList.beginBroadcast();
        service.mListenerList.finishBroadcast();
        SudLogger.d(SudUnityService._TAG, "registerListener listener size = " + size);
        LogUtils.file("SudUnityService", "registerListener listener size = " + size);
    }

    @Override
    public final void setSurface(Surface surface) {
      service.mHandler.post(new MultiTaskRunnable(this, 7, surface));
    }

    @Override
    public final boolean injectKeyEvent(KeyEvent keyEvent) {
        UnityPlayer mUnityPlayer = service.mUnityPlayer;
        if (mUnityPlayer != null) {
            // Returns false when there is no player, so events sent before creation are dropped
            // and reported as not handled.
            return mUnityPlayer.injectEvent(keyEvent);
        }
        return false;
    }

    @Override
    public final void sendUnityMessage(String str, String str2, String str3) {
        LogUtils.file("SudUnityService", "unitySendMessage data:" + str3);
        // Goes straight to UnityPlayer.UnitySendMessage, bypassing the handler and without
        // checking whether a player exists.
        UnityPlayer.UnitySendMessage(str, str2, str3);
    }

    @Override
    public final boolean injectMotionEvent(MotionEvent motionEvent) {
        UnityPlayer mUnityPlayer = service.mUnityPlayer;
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(motionEvent);
        }
        return false;
    }
}
