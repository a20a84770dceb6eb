package app.recharge.agency;

import android.content.Context;

import app.dispatch3.VoiceBubbleManager;
import app.joincode.JoinCodeCallback;

import com.solvifen.app.core.network.model.LantaRenDto;

/**
 * Shared holder whose fields are cast per use: an id and state string with a bridge manager, a
 * room and Context for join codes, or a cached key and supplier for the convert sheet. Its mini-game
 * state-handle arm (a context id and state with a Unity bridge manager) stands in ConnectionHolder2.
 */
public final class ConnectionHolder implements JoinCodeCallback {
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

    @Override // app.joincode.JoinCodeCallback
    public void onCancelled() {
    }

    @Override // app.joincode.JoinCodeCallback
    public void onCodeEntered(String str) {
        // Expects payload to be a LantaRenDto and handler a Context.
        VoiceBubbleManager.openPasswordRoom((Context) this.handler, ((LantaRenDto) this.payload).getRoom_id(), str, Long.valueOf(this.contextId), 8);
    }

    /**
     * handler stays null here, so the synchronized methods would throw on this instance until
     * handler is set.
     */
    public ConnectionHolder(int i) {
    }
}
