/*
 * Routes Android surface lifecycle events to one of three owners, chosen by mode at construction.
 * For a UnityGameBridge owner, creation and destruction flip the ready flag on its load-stats
 * holder and refresh it; size changes are ignored. For a SudUnityMPBridgeMgr owner, each event
 * updates its stored Surface and pushes it through callSetSurface. Creation also binds the Unity
 * service, and changes are passed on to the service binder. Any other mode forwards the event
 * unchanged to the SudUnityPlayer's own surfaceCallback, which UnityGameBridge clears on reload
 * and destroy to stop the forwarding.
 */
package unity.bridge;

import app.helpers.AppHelpers;

import android.view.Surface;
import android.view.SurfaceHolder;

import stats.AutoScrollHandle;
import sud.unity.SudUnityPlayer;
import sud.unity.service.UnityAidlInterface;
import unity.bridge2.SudUnityMPBridgeMgr;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    // 0: owner is UnityGameBridge, 1: SudUnityMPBridgeMgr, otherwise: SudUnityPlayer
    public final int mode;
    /**
     * Cast on each event to the type the mode expects, so an owner of another type makes the
     * callback throw ClassCastException.
     */
    public final Object owner;

    public SurfaceCallback(Object owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    private final void handleSurface(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Mode 1 stores the new Surface before calling callSetSurface, so that call reads the
        // current one, and then tells the bound service. A missing binder is logged and the event
        // dropped. A binder error is logged rather than thrown back to the SurfaceHolder.
        switch (this.mode) {
            case 0:
                return;
            case 1:
                Surface surface = surfaceHolder.getSurface();
                SudUnityMPBridgeMgr sudUnityMPBridgeMgr = (SudUnityMPBridgeMgr) this.owner;
                sudUnityMPBridgeMgr.surface = surface;
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "surfaceChanged：" + sudUnityMPBridgeMgr.surface);
                LogUtils.file("SudUnityMPBridgeMgr", "surfaceChanged：" + sudUnityMPBridgeMgr.surface);
                SudUnityMPBridgeMgr.callSetSurface(sudUnityMPBridgeMgr);
                UnityAidlInterface unityAidlInterface = sudUnityMPBridgeMgr.unityBinder;
                if (unityAidlInterface == null) {
                    LogUtils.file("SudUnityMPBridgeMgr", "callOnSurfaceChanged mBinder is null");
                    return;
                }
                try {
                    unityAidlInterface.onSurfaceChanged();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    SudLogger.d(SudUnityMPBridgeMgr.TAG, "callOnSurfaceChanged error:" + LogUtils.getErrorInfo(e));
                    AppHelpers.logErrorToFile(e, new StringBuilder("callOnSurfaceChanged error:"), "SudUnityMPBridgeMgr");
                    return;
                }
            default:
                // The target is read on each event, so setting it to null on the player stops
                // forwarding without replacing this callback.
                SurfaceHolder.Callback callback = ((SudUnityPlayer) this.owner).surfaceCallback;
                if (callback != null) {
                    callback.surfaceChanged(surfaceHolder, i, i2, i3);
                    return;
                }
                return;
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        switch (this.mode) {
            case 0:
                // surfaceReady is set before refreshState(false) so the refresh sees the surface
                // as available. A null holder means no load stats were attached, and the event is
                // skipped.
                AutoScrollHandle loadGameStatsManager = ((UnityGameBridge) this.owner).loadStats;
                if (loadGameStatsManager != null) {
                    LogUtils.file("LoadGameStatsManager", "gameViewOnSurfaceCreated");
                    loadGameStatsManager.surfaceReady = true;
                    loadGameStatsManager.refreshState(false);
                    return;
                }
                return;
            case 1:
                Surface surface = surfaceHolder.getSurface();
                SudUnityMPBridgeMgr sudUnityMPBridgeMgr = (SudUnityMPBridgeMgr) this.owner;
                sudUnityMPBridgeMgr.surface = surface;
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "surfaceCreated：" + sudUnityMPBridgeMgr.surface);
                LogUtils.file("SudUnityMPBridgeMgr", "surfaceCreated：" + sudUnityMPBridgeMgr.surface);
                SudUnityMPBridgeMgr.callSetSurface(sudUnityMPBridgeMgr);
                // Service binding starts here, only after the Surface has been stored and passed
                // through callSetSurface.
                sudUnityMPBridgeMgr.bindUnityService();
                AutoScrollHandle autoScrollHandle = sudUnityMPBridgeMgr.viewHolder;
                if (autoScrollHandle != null) {
                    LogUtils.file("LoadGameStatsManager", "gameViewOnSurfaceCreated");
                    autoScrollHandle.surfaceReady = true;
                    autoScrollHandle.refreshState(false);
                    return;
                }
                return;
            default:
                SurfaceHolder.Callback callback = ((SudUnityPlayer) this.owner).surfaceCallback;
                if (callback != null) {
                    callback.surfaceCreated(surfaceHolder);
                    return;
                }
                return;
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        switch (this.mode) {
            case 0:
                AutoScrollHandle loadGameStatsManager = ((UnityGameBridge) this.owner).loadStats;
                if (loadGameStatsManager != null) {
                    LogUtils.file("LoadGameStatsManager", "gameViewOnSurfaceDestroyed");
                    loadGameStatsManager.surfaceReady = false;
                    loadGameStatsManager.refreshState(false);
                    return;
                }
                return;
            case 1:
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "surfaceDestroyed");
                LogUtils.file("SudUnityMPBridgeMgr", "surfaceDestroyed");
                SudUnityMPBridgeMgr sudUnityMPBridgeMgr = (SudUnityMPBridgeMgr) this.owner;
                // The stored Surface is cleared before callSetSurface, so that call passes null on
                // and the destroyed surface is no longer handed out.
                sudUnityMPBridgeMgr.surface = null;
                SudUnityMPBridgeMgr.callSetSurface(sudUnityMPBridgeMgr);
                AutoScrollHandle autoScrollHandle = sudUnityMPBridgeMgr.viewHolder;
                if (autoScrollHandle != null) {
                    LogUtils.file("LoadGameStatsManager", "gameViewOnSurfaceDestroyed");
                    autoScrollHandle.surfaceReady = false;
                    autoScrollHandle.refreshState(false);
                    return;
                }
                return;
            default:
                SurfaceHolder.Callback callback = ((SudUnityPlayer) this.owner).surfaceCallback;
                if (callback != null) {
                    callback.surfaceDestroyed(surfaceHolder);
                    return;
                }
                return;
        }
    }
}
