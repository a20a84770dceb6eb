package app.entertainment.game;

import app.game.SudGameManager;

/**
 * Calls sendReady(false) on the current SUD session, if there is one.
 */
public final class HideOverlayContinuation extends Md.j_2 implements Ud.p_2 {
    public final EntertainmentRoomController owner;

    public HideOverlayContinuation(EntertainmentRoomController owner, Kd.d_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object it) {
        return new HideOverlayContinuation(owner, completion);
    }

    @Override
    public final Object g(Object raw) {
        Ld.a_2 coroutines = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(raw);
        SudGameManager sudSession = owner.sudSession;
        if (sudSession != null) {
            // Skipped silently when no SUD session exists.
            sudSession.sendReady(false);
        }
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        he.z_2 coroutineScope = (he.z_2) scope;
        HideOverlayContinuation continuation = (HideOverlayContinuation) a((Kd.d_2) completion, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        // Runs the body at once with a Unit input and returns Unit.
        continuation.g(unit);
        return unit;
    }
}
