/*
 * Runs one flag-carrying action posted by UnityServiceStubImpl. actionId 0 handles a foreground
 * change, and any other value (the stub posts 1) forwards a window-focus change to the player.
 */
package sud.unity.service;

import com.unity3d.player.UnityPlayer;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.renlefen.mgp.logger.SudLogger;

public final class BinderFlagTask implements Runnable {
    public final int actionId;
    public final UnityServiceStubImpl binder;
    public final boolean flag;

    public BinderFlagTask(UnityServiceStubImpl impl, boolean z, int i) {
        this.actionId = i;
        this.binder = impl;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                {
                    UnityServiceStubImpl binder = this.binder;
                    binder.getClass();
                    // Here the flag is only logged: the stub has already stored it in
                    // service.isForeground before posting, and checkActivityState takes no
                    // argument.
                    boolean flag = this.flag;
                    SudLogger.d(SudUnityService._TAG, "onForegroundChange:" + flag);
                    LogUtils.file("SudUnityService", "onForegroundChange:" + flag);
                    binder.service.checkActivityState();
                    break;
                }
            default:
                {
                    UnityServiceStubImpl binder = this.binder;
                    binder.getClass();
                    boolean flag = this.flag;
                    SudLogger.d(SudUnityService._TAG, "windowFocusChanged:" + flag);
                    LogUtils.file("SudUnityService", "windowFocusChanged:" + flag);
                    // Skipped when no player exists yet, so focus changes that arrive before
                    // creation are dropped.
                    UnityPlayer mUnityPlayer = binder.service.mUnityPlayer;
                    if (mUnityPlayer != null) {
                       mUnityPlayer.windowFocusChanged(flag);
                    }
                    break;
                }
        }
    }
}
