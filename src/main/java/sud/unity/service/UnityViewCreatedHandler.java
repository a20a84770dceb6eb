/*
 * Receives the created player, stores it in service.mUnityPlayer, then calls notifyOnUnityCreated.
 */
package sud.unity.service;

import player.MpUnityPlayer;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.renlefen.mgp.logger.SudLogger;

public final class UnityViewCreatedHandler implements UnityViewCreatedListener {

    public final SudUnityService service;

    public UnityViewCreatedHandler(SudUnityService service) {
        this.service = service;
    }

    @Override
    public final void onUnityViewCreated(MpUnityPlayer mpUnityPlayer) {
        SudUnityService service = this.service;
        SudLogger.d(SudUnityService._TAG, "onUnityViewCreated:" + mpUnityPlayer);
        LogUtils.file("SudUnityService", "onUnityViewCreated:" + mpUnityPlayer);
        // The player is stored before notifying, so isUnityCreated and later posted tasks see it
        // even if notification throws; that exception is only logged.
        service.mUnityPlayer = mpUnityPlayer;

        try {
            service.notifyOnUnityCreated();
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.e(SudUnityService._TAG, "error onUnityViewCreated:" + LogUtils.getErrorInfo(e));
            LogUtils.file("SudUnityService", "error onUnityViewCreated:" + LogUtils.getErrorInfo(e));
        }
    }
}
