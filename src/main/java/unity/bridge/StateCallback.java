/*
 * Receives the result of a state notification sent toward the game and only writes it to logs,
 * with the mode choosing the message text and log tags. UnityGameBridge passes mode 1 with its
 * destroy notice. Each message carries the returned code and message, or the returned data JSON.
 */
package unity.bridge;

import app.render.ErrorFormatter;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;
import tech.renlefen.mgp.logger.SudLogger;

import unitymp.UnityMPGameBridge;

/**
 * Holds nothing but the fixed mode, so one instance can serve any number of calls with that mode.
 */
public final class StateCallback implements ISudListenerNotifyStateChange {
    // 0: load game, 1: destroy game, otherwise: multi-process load game
    public final int mode;

    public StateCallback(int i) {
        this.mode = i;
    }

    @Override // tech.renlefen.mgp.core.ISudListenerNotifyStateChange
    public final void onFailure(int i, String str) {
        int i2 = this.mode;
        switch (i2) {
            case 0:
                SudLogger.e(UnityGameBridge.TAG, "notifyLoadGame onFailure retMsg" + str);
                return;
            case 1:
                SudLogger.e(UnityGameBridge.TAG, "notifyDestroyGame fail retCode = " + i + " retMsg = " + str);
                LogUtils.file("UnityRealSudFSTAPPImpl", "notifyDestroyGame fail retCode = " + i + " retMsg = " + str);
                return;
            default:
                SudLogger.e(UnityMPGameBridge.TAG, "notifyLoadGame onFailure retCode" + i + " retMsg:" + str);
                LogUtils.file("UnityMPRealSudFSTAPPImpl", "notifyLoadGame onFailure retCode" + i + " retMsg:" + str);
                return;
        }
    }

    @Override // tech.renlefen.mgp.core.ISudListenerNotifyStateChange
    public final void onSuccess(String str) {
        int i = this.mode;
        switch (i) {
            case 0:
                ErrorFormatter.logToFile("notifyLoadGame onSuccess dataJson", str, "UnityRealSudFSTAPPImpl");
                SudLogger.d(UnityGameBridge.TAG, "notifyLoadGame onSuccess dataJson" + str);
                return;
            case 1:
                SudLogger.d(UnityGameBridge.TAG, "notifyDestroyGame success dataJson = " + str);
                LogUtils.file("UnityRealSudFSTAPPImpl", "notifyDestroyGame success dataJson = " + str);
                return;
            default:
                SudLogger.d(UnityMPGameBridge.TAG, "notifyLoadGame onSuccess dataJson" + str);
                LogUtils.file("UnityMPRealSudFSTAPPImpl", "notifyLoadGame onSuccess dataJson" + str);
                return;
        }
    }
}
