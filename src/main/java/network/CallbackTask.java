/*
 * Delivers the outcome of an asynchronous request to a listener, and the kind field decides how
 * the target and payload are unpacked. Kind 0 answers game-info lookups and keeps a per-game cache
 * in the ReportSender. Kind 1 answers game-list requests. Any other kind forwards a GameInfo to a
 * GameInfoTask's callback. Each instance is built with the outcome already set, so run only reads
 * fields.
 */
package network;

import app.layout.segment.PlayerLaunchTask;

import listener.SkeletonBinding;

import screen.ChatScreenRefs;

import java.io.Serializable;
import java.util.HashMap;

import tech.renlefen.mgp.core.GameInfo;
import tech.renlefen.mgp.core.ISudListenerGetMGInfo;
import tech.renlefen.mgp.core.ISudListenerGetMGList;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Runnable target;  // ChatScreenRefs, PlayerLaunchTask or GameInfoTask, depending on kind
    public final int code;
    public final Serializable payload;
    public final String message;

    public CallbackTask(Runnable target, int code, GameInfo payload, String message, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
        this.message = message;
    }

    /**
     * This constructor always builds kind 1. Here message carries the success text and payload
     * carries the failure text, and run reads them in that arrangement.
     */
    public CallbackTask(PlayerLaunchTask target, int code, String message, String payload) {
        this.kind = 1;
        this.target = target;
        this.code = code;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ChatScreenRefs refs = (ChatScreenRefs) target;
                ISudListenerGetMGInfo listener = (ISudListenerGetMGInfo) refs.listener;
                int code = this.code;
                long appIdLong = refs.gameId;
                ReportSender manager = (ReportSender) refs.sender;

                // A zero code means success. The GameInfo is cached under the game id before the
                // listener sees it, so a later failed lookup for the same id can still answer.
                if (code == 0) {
                    HashMap cache = manager.gameInfoCache;
                    cache.put(Long.valueOf(appIdLong), (GameInfo) payload);
                    listener.onSuccess((GameInfo) payload);
                    return;
                }

                // On failure, a GameInfo cached earlier for the same id is reported as success.
                // The listener gets the failure only when there is no cache entry.
                GameInfo cached = (GameInfo) manager.gameInfoCache.get(Long.valueOf(appIdLong));
                if (cached != null) {
                    listener.onSuccess(cached);
                    return;
                }

                listener.onFailure(code, message);
                return;
            }
            case 1: {
                ISudListenerGetMGList listener = (ISudListenerGetMGList) ((PlayerLaunchTask) target).listener;
                // With a null listener nobody is waiting, so the result is dropped.
                if (listener == null) return;
                if (code == 0) {
                    listener.onSuccess((String) message);
                } else {
                    listener.onFailure(code, (String) payload);
                }
                return;
            }
            default: {
                SkeletonBinding listener = (SkeletonBinding) ((GameInfoTask) target).callback;
                int code = this.code;
                if (code == 0) {
                    listener.onSuccess((GameInfo) payload);
                } else {
                    listener.onFailure(code, message);
                }
            }
        }
    }
}
