package app.recharge.agency;

import android.content.Context;

import app.dispatch3.VoiceBubbleManager;
import app.helpers.AppHelpers;
import app.joincode.JoinCodeCallback;

import com.solvifen.app.core.network.model.LantaRenDto;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

import unity.bridge2.SudUnityMPBridgeMgr;

/**
 * Shared holder whose fields are cast per use: an id and state string with a bridge manager, a
 * room and Context for join codes, or a cached key and supplier for the convert sheet.
 */
public final class ConnectionHolder implements ISudFSMStateHandle, JoinCodeCallback {
    public long contextId;
    public Object payload;
    public Object handler;
    
    public ConnectionHolder() {
        this.handler = new Object();
    }

    /**
     * Advances the id only for a caller holding the current one, so of several racing callers just
     * one succeeds; the payload is cleared at the same time.
     */
    public boolean compareAndAdvance(long id) {
        synchronized (this.handler) {
            if (id != this.contextId) {
                return false;
            }
            this.contextId++;
            this.payload = null;
            return true;
        }
    }

    /**
     * Reads under the same lock, so the answer matches the id compareAndAdvance sees.
     */
    public boolean isCurrent(long id) {
        boolean z;
        synchronized (this.handler) {
            z = id == this.contextId;
        }
        return z;
    }

    /**
     * The payload held for the current id, or null for a stale id.
     */
    public Object get(long id) {
        synchronized (this.handler) {
            return id == this.contextId ? this.payload : null;
        }
    }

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

    @Override // app.joincode.JoinCodeCallback
    public void onCancelled() {
    }

    @Override // app.joincode.JoinCodeCallback
    public void onCodeEntered(String str) {
        // Expects payload to be a LantaRenDto and handler a Context.
        VoiceBubbleManager.openRoomWithPassword((Context) this.handler, ((LantaRenDto) this.payload).getRoom_id(), str, Long.valueOf(this.contextId), 8);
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

    /**
     * handler stays null here, so the synchronized methods would throw on this instance until
     * handler is set.
     */
    public ConnectionHolder(int i) {
    }
}
