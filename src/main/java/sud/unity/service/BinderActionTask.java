/*
 * Runs one player action after UnityServiceStubImpl posts it to the service's mHandler; actionId
 * chooses the action. Value 0 tears down the service and process, 1 resumes the player, 2 pauses
 * it, and any other value fires a surface-changed event through reflection. Every branch logs to
 * both SudLogger and the LogUtils file. Each branch reads service.mUnityPlayer when it runs, not
 * when the task was posted.
 */
package sud.unity.service;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import player.MpUnityPlayer;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.renlefen.mgp.logger.SudLogger;

public final class BinderActionTask implements Runnable {
    /**
     * The stub posts 0 for destroyMG, 1 for resume, 2 for pause and 3 for onSurfaceChanged.
     */
    public final int actionId;
    public final UnityServiceStubImpl binder;

    public BinderActionTask(UnityServiceStubImpl impl, int actionId) {
        this.actionId = actionId;
        this.binder = impl;
    }

    @Override
    public final void run() {
        UnityServiceStubImpl binder = this.binder;
        switch (actionId) {
            case 0:
                {
                    SudUnityService service = binder.service;
                    try {
                        SudLogger.d(SudUnityService._TAG, "destroyMG");
                        LogUtils.file("SudUnityService", "destroyMG");
                        // stopSelf comes first. If a player exists, it is paused and loses window
                        // focus before destroyPlayer; with no player, those steps are skipped.
                        service.stopSelf();
                        UnityPlayer mUnityPlayer = service.mUnityPlayer;
                        if (mUnityPlayer != null) {
                          mUnityPlayer.pause();
                          service.mUnityPlayer.windowFocusChanged(false);
                          service.mUnityPlayer.destroyPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SudLogger.e(SudUnityService._TAG, "error destroyMG:" + LogUtils.getErrorInfo(e));
                        LogUtils.file("SudUnityService", "error destroyMG:" + LogUtils.getErrorInfo(e));
                    } finally {
                        // This runs even when teardown throws, so the process at service.mMyPid is
                        // killed on every path through this branch.
                        android.os.Process.killProcess(service.mMyPid);
                    }
                    break;
                }
            case 1:
                binder.getClass();
                SudLogger.d(SudUnityService._TAG, "resume");
                LogUtils.file("SudUnityService", "resume");
                UnityPlayer mUnityPlayer = binder.service.mUnityPlayer;
                // Without a player, resume and pause are simply skipped, not queued.
                if (mUnityPlayer != null) {
                    mUnityPlayer.resume();
                }
                break;
            case 2:
                binder.getClass();
                SudLogger.d(SudUnityService._TAG, "pause");
                LogUtils.file("SudUnityService", "pause");
                mUnityPlayer = binder.service.mUnityPlayer;
                if (mUnityPlayer != null) {
                    mUnityPlayer.pause();
                }
                break;
            default:
                binder.getClass();
                SudLogger.d(SudUnityService._TAG, "onSurfaceChanged");
                LogUtils.file("SudUnityService", "onSurfaceChanged");
                MpUnityPlayer mMpUnityPlayer = binder.service.mUnityPlayer;
                if (mMpUnityPlayer != null) {
                    try {
                        // The lookup is on UnityPlayer.class because getDeclaredMethod finds only
                        // methods declared by that exact class, not inherited ones. setAccessible
                        // lets the method be invoked whatever its access modifier.
                        final Method declaredMethod = UnityPlayer.class.getDeclaredMethod("sendSurfaceChangedEvent");
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(mMpUnityPlayer);
                        SudLogger.d(MpUnityPlayer.TAG, "sendSurfaceChangedEvent");
                        LogUtils.file("SudMPUnityPlayer", "sendSurfaceChangedEvent");
                    } catch (Exception e) {
                        // Reflection failures are only logged, so the surface event goes unsent
                        // and the handler keeps running.
                        SudLogger.e(MpUnityPlayer.TAG, "异常 sendSurfaceChangedEvent:" + LogUtils.getErrorInfo(e));
                        LogUtils.file("SudMPUnityPlayer", "异常 sendSurfaceChangedEvent:" + LogUtils.getErrorInfo(e));
                    }
                }
                return;
        }
    }
}
