package app.entertainment.game;

import com.solvifen.app.core.network.model.EntertainmentGameStateDto;

/**
 * Same action as DispatchGameStateSuspend: applies [state] to the host game UI in one step without
 * suspending.
 */
public final class DispatchGameStateLater extends Md.j_2 implements Ud.p_2 {
    public final EntertainmentRoomController owner;
    public final EntertainmentGameStateDto state;

    public DispatchGameStateLater(EntertainmentRoomController owner, EntertainmentGameStateDto state, Kd.d_2 completion) {
        super(2, completion);
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object it) {
        return new DispatchGameStateLater(owner, state, completion);
    }

    @Override
    public final Object g(Object raw) {
        Ld.a_2 coroutines = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(raw);
        // The state object is passed unchanged to the host callback.
        owner.host.restoreExternalGameUi.invoke(state);
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        he.z_2 coroutineScope = (he.z_2) scope;
        DispatchGameStateLater continuation = (DispatchGameStateLater) a((Kd.d_2) completion, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        continuation.g(unit);
        return unit;
    }
}
