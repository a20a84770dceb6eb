/*
 * Reports a failed connect attempt to a session listener when run, but only if the manager's
 * request counter still equals the generation captured at creation, so callbacks from an older
 * attempt are dropped. Kind 0 reports a failure stage and logs the error's message; kind 1 reports
 * the state and reason chosen by a reconnect decision; other kinds report a start exception to a
 * listener passed in directly.
 */
package app.voice.room;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ConnectFailureAction implements Function0 {
    public final long $generation;
    public final ZegoAudioManager manager;
    /**
     * arg$1 and arg$2 change meaning by kind: arg$1 holds the error or the decision, arg$2 the
     * stage, the reason or the listener. The second constructor stores detail in arg$2 and error
     * in arg$1.
     */
    public final Object arg$1;
    public final Object arg$2;
    public final int kind;

    public ConnectFailureAction(ZegoAudioManager manager, long generation, ReconnectDecision decision, String reason) {
        this.kind = 1;
        this.manager = manager;
        this.$generation = generation;
        this.arg$1 = decision;
        this.arg$2 = reason;
    }

    public ConnectFailureAction(ZegoAudioManager manager, long generation, Object detail, Throwable error, int classId) {
        this.kind = classId;
        this.manager = manager;
        this.$generation = generation;
        this.arg$2 = detail;
        this.arg$1 = error;
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0: {
                ZegoAudioManager manager = this.manager;
                if (manager.requestCounter.get() == this.$generation) {
                    RoomEventListener listener = manager.sessionListener;
                    String failStage = (String) this.arg$2;
                    if (listener != null) {
                        listener.onFailed(ConnectionState.FAILED, failStage);
                    }
                    // The listener is read again here, so a listener cleared after the first
                    // report is skipped instead of dereferenced.
                    RoomEventListener sessionListener = manager.sessionListener;
                    if (sessionListener != null) {
                        String message = ((Throwable) this.arg$1).getMessage();
                        sessionListener.logInfo(message != null ? message : failStage);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ZegoAudioManager manager = this.manager;
                if (manager.requestCounter.get() == this.$generation) {
                    RoomEventListener sessionListener = manager.sessionListener;
                    if (sessionListener != null) {
                        ReconnectDecision decision = (ReconnectDecision) this.arg$1;
                        sessionListener.onFailed(decision.connectionState, (String) this.arg$2);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ZegoAudioManager manager = this.manager;
                if (manager.requestCounter.get() == this.$generation) {
                    ConnectionState state = ConnectionState.FAILED;
                    // Builds for example "start_exception:IllegalStateException" from the error's
                    // simple class name. The listener here is arg$2, not the manager's, and is
                    // called without a null check, so it must be non-null.
                    StringBuilder sb = new StringBuilder("start_exception:");
                    Throwable th = (Throwable) this.arg$1;
                    sb.append(th.getClass().getSimpleName());
                    String message = sb.toString();
                    RoomEventListener listener = (RoomEventListener) this.arg$2;
                    listener.onFailed(state, message);
                    listener.logInfo(th.getMessage());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
