/*
 * Deferred report of a failed room login. When run, it checks that the owner's request counter
 * still equals the session id captured at creation. Only then does it pass the ReconnectDecision's
 * connection state and a LOGIN_FAILED description to the listener's onFailed, followed by a
 * warning log with the error code.
 */
package app.voice.room;

import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RoomLoginFailedTask implements Function0 {
    public final ZegoAudioManager owner;

    public final long sessionId;

    public final RoomEventListener eventListener;

    public final ReconnectDecision errorSource;

    public final int errCode;

    @Override
    public final Object invoke() {
        // Only report failures of the current login attempt.
        if (owner.requestCounter.get() == sessionId) {
            // The message text comes from describe with the LOGIN_FAILED reason and the raw error
            // code.
            ReconnectDecision reconnectDecision = errorSource;
            ConnectionState state = reconnectDecision.connectionState;
            String message = reconnectDecision.describe(ZegoRoomStateChangedReason.LOGIN_FAILED, this.errCode);
            eventListener.onFailed(state, message);
            eventListener.logWarning("ZEGO room login failed: " + this.errCode);
        }
        return Unit.INSTANCE;
    }

    public RoomLoginFailedTask(final ZegoAudioManager owner, final long sessionId, final RoomEventListener eventListener, final ReconnectDecision errorSource, final int errCode) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.eventListener = eventListener;
        this.errorSource = errorSource;
        this.errCode = errCode;
    }
}
