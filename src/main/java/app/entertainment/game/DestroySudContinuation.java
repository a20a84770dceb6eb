package app.entertainment.game;

import app.game.SudGameManager;
import app.cybeza.VoiceSessionController;

/**
 * Resets the SUD session, clears the displayed seat number and logs the
 * "sud_destroyed" lifecycle event.
 */
public final class DestroySudContinuation extends Md.j_2 implements Ud.p_2 {
    public final EntertainmentRoomController owner;

    public DestroySudContinuation(EntertainmentRoomController owner, Kd.d_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object it) {
        return new DestroySudContinuation(owner, completion);
    }

    @Override
    public final Object g(Object raw) {
        Ld.a_2 coroutines = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(raw);
        EntertainmentRoomController proxy = owner;
        SudGameManager sudSession = proxy.sudSession;
        if (sudSession != null) {
            // Skipped when there is no session, but the seat number is still reset and the event
            // is still logged.
            sudSession.reset();
        }
        // Zero means no seat number is displayed.
        proxy.displayedSeatNumber = 0;
        VoiceSessionController controller = VoiceSessionController.instance;
        // The logged text is "game_lifecycle:sud_destroyed".
        String event = "game_lifecycle:".concat("sud_destroyed");
        VoiceSessionController.eventLog.log(event);
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        he.z_2 coroutineScope = (he.z_2) scope;
        DestroySudContinuation continuation = (DestroySudContinuation) a((Kd.d_2) completion, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        continuation.g(unit);
        return unit;
    }
}
