package app.recharge.agency;

import app.helpers.AppHelpers;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

import unity.bridge2.SudUnityMPBridgeMgr;

/**
 * ConnectionHolder's mini-game state-handle arm: the answer to a game's custom
 * command, sent back through the mini-game SDK's Unity bridge manager (SudUnityMPBridgeMgr). The SDK is
 * not served, nothing constructs that manager and nothing hands a ConnectionHolder in as a state handle.
 * Kept out of the build, under its own name.
 */
public final class ConnectionHolder2 implements ISudFSMStateHandle {
    public long contextId;
    public Object payload;
    public Object handler;

    @Override // tech.renlefen.mgp.core.ISudFSMStateHandle
    public void failure(String str) {
        StringBuilder m = new StringBuilder("failure _ctxId:");
        long j = this.contextId;
        String state = (String) this.payload;
        m.append(j);
        m.append("  state:");
        m.append(state);
        m.append("  dataJson:");
        m.append(str);
        LogUtils.file("UnityMPSudFSMStateHandleImpl", m.toString());
        // Exceptions from the bridge are logged to file and not rethrown into the SDK callback.
        try {
            SudUnityMPBridgeMgr sudUnityMPBridgeMgr = (SudUnityMPBridgeMgr) this.handler;
            sudUnityMPBridgeMgr.sendGameCustomCommandCallback(this.contextId, false, (String) this.payload, str);
        } catch (Exception e) {
            StringBuilder m2 = new StringBuilder("failure _ctxId:");
            m2.append(j);
            m2.append("  state:");
            m2.append(state);
            m2.append("  发生异常:");
            AppHelpers.logErrorToFile(e, m2, "UnityMPSudFSMStateHandleImpl");
        }
    }

    @Override // tech.renlefen.mgp.core.ISudFSMStateHandle
    public void success(String str) {
        StringBuilder m = new StringBuilder("success _ctxId:");
        long j = this.contextId;
        String state = (String) this.payload;
        m.append(j);
        m.append("  state:");
        m.append(state);
        m.append("  dataJson:");
        m.append(str);
        LogUtils.file("UnityMPSudFSMStateHandleImpl", m.toString());
        try {
            SudUnityMPBridgeMgr sudUnityMPBridgeMgr = (SudUnityMPBridgeMgr) this.handler;
            sudUnityMPBridgeMgr.sendGameCustomCommandCallback(this.contextId, true, (String) this.payload, str);
        } catch (Exception e) {
            StringBuilder m2 = new StringBuilder("success _ctxId:");
            m2.append(j);
            m2.append("  state:");
            m2.append(state);
            m2.append("  发生异常:");
            AppHelpers.logErrorToFile(e, m2, "UnityMPSudFSMStateHandleImpl");
        }
    }

}
