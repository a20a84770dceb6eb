/*
 * Pushes a connection-state change to a given session when run, provided the manager's request
 * counter still matches the captured generation. Kind 0 stops the session and reports CONNECTING
 * with a start-requested reason; any other kind marks it ready and reports CONNECTED after room
 * login.
 */
package app.voice.room;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ConnectStateAction implements Function0 {

    public final int kind;

    public final ZegoAudioManager manager;

    public final RoomEventListener $session;

    public final long $generation;

    public ConnectStateAction(ZegoAudioManager manager, long generation, RoomEventListener $session, int i) {
        this.kind = i;
        this.$generation = generation;
        this.manager = manager;
        this.$session = $session;
    }


    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (this.manager.requestCounter.get() == this.$generation) {
                    // onStop and onReady run before the state report, so the listener sees the
                    // session change before the new state.
                    this.$session.onStop();
                    this.$session.onFailed(ConnectionState.CONNECTING, "start_requested");
                }
                return Unit.INSTANCE;
            default:
                if (this.manager.requestCounter.get() == this.$generation) {
                    this.$session.onReady();
                    this.$session.onFailed(ConnectionState.CONNECTED, "room_login_success");
                }
                return Unit.INSTANCE;
        }
    }
}
