package app.entertainment.game;

import com.solvifen.app.core.network.model.EntertainmentGameStateDto;

/**
 * Applies a refreshed [EntertainmentGameStateDto] to the external game UI.
 */
public final class DispatchGameStateSuspend extends Md.j_2 implements Ud.p_2 {
    public final EntertainmentRoomController owner;
    public final EntertainmentGameStateDto state;

    public DispatchGameStateSuspend(EntertainmentRoomController owner, EntertainmentGameStateDto state, Kd.d_2 completion) {
        super(2, completion);
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object it) {
        return new DispatchGameStateSuspend(owner, state, completion);
    }

    @Override
    public final Object g(Object raw) {
        Ld.a_2 coroutines = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(raw);
        // The state object is passed through unchanged; the host callback owns its handling.
        owner.host.restoreExternalGameUi.invoke(state);
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        he.z_2 coroutineScope = (he.z_2) scope;
        // Builds a fresh copy bound to completion, then runs it straight through.
        DispatchGameStateSuspend continuation = (DispatchGameStateSuspend) a((Kd.d_2) completion, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        continuation.g(unit);
        return unit;
    }
}
