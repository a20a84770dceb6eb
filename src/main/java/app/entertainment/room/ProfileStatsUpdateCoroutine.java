package app.entertainment.room;

import app.session2.BalanceEvent;
import app.util3.AppUtils;

/**
 * Copies balance fields from each BalanceEvent into the games header state.
 */
public final class ProfileStatsUpdateCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object result;
    public final GamesViewModel bridge;

    public ProfileStatsUpdateCoroutine(GamesViewModel gamesViewModel, Kd.d_2 continuation) {
        super(2, continuation);
        this.bridge = gamesViewModel;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        ProfileStatsUpdateCoroutine profileStatsUpdateCoroutine = new ProfileStatsUpdateCoroutine(this.bridge, continuation);
        // The emitted event is stored here so the body can read it once it runs.
        profileStatsUpdateCoroutine.result = obj;
        return profileStatsUpdateCoroutine;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        BalanceEvent balanceEvent = (BalanceEvent) this.result;
        Gd.q_2 unit = Gd.q_2.a;
        // A null event leaves the header unchanged.
        if (balanceEvent == null) {
            return unit;
        }
        ke.U_2 mutableStateFlow = this.bridge.mutableState;
        GamesHeaderState gamesHeaderState = (GamesHeaderState) mutableStateFlow.getValue();
        long j = balanceEvent.diamonds;
        // Mask 6 keeps the two middle fields from the current state; user id, ticket and diamonds
        // come from the event.
        mutableStateFlow.j(null, GamesHeaderState.copy$default(gamesHeaderState, balanceEvent.userId, null, null, balanceEvent.ticket, j, 6));
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ProfileStatsUpdateCoroutine profileStatsUpdateCoroutine = (ProfileStatsUpdateCoroutine) a((Kd.d_2) obj2, (BalanceEvent) obj);
        Gd.q_2 unit = Gd.q_2.a;
        profileStatsUpdateCoroutine.g(unit);
        return unit;
    }
}
