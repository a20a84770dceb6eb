/*
 * Coroutine body that folds one BalanceEvent into the GamesHeaderState held in
 * GamesViewModel.mutableState. It takes the user id, ticket and diamonds from the event, and keeps
 * the current nickname and avatar URL. create stores the incoming event in the field named result.
 * invoke builds a fresh instance, runs it once with Unit, and returns Unit. A null event leaves
 * the state untouched. Each event replaces those three fields completely rather than adding to
 * them, so the header always shows the latest values from the event.
 */
package app.entertainment.room;

import app.session2.BalanceEvent;
import app.util3.AppUtils;

public final class ProfileStatsUpdateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object result;
    public final GamesViewModel bridge;

    public ProfileStatsUpdateCoroutine(GamesViewModel gamesViewModel, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.bridge = gamesViewModel;
    }

    /**
     * Each call gets its own instance, so the event stored in result belongs to one run only.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ProfileStatsUpdateCoroutine profileStatsUpdateCoroutine = new ProfileStatsUpdateCoroutine(this.bridge, continuation);
        profileStatsUpdateCoroutine.result = obj;
        return profileStatsUpdateCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        BalanceEvent balanceEvent = (BalanceEvent) this.result;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A null event emits nothing and ends the run right away.
        if (balanceEvent == null) {
            return unit;
        }
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = this.bridge.mutableState;
        GamesHeaderState gamesHeaderState = (GamesHeaderState) mutableStateFlow.getValue();
        long j = balanceEvent.getDiamonds();
        // The two middle fields stay as they are; user id, ticket and diamonds come from the event.
        mutableStateFlow.setValue(gamesHeaderState.copy(balanceEvent.getUserId(), gamesHeaderState.getNickName(), gamesHeaderState.getAvatarUrl(), balanceEvent.getTicket(), j));
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to BalanceEvent, so passing any other type throws
        // ClassCastException before the body runs.
        ProfileStatsUpdateCoroutine profileStatsUpdateCoroutine = (ProfileStatsUpdateCoroutine) create((BalanceEvent) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        profileStatsUpdateCoroutine.invokeSuspend(unit);
        return unit;
    }
}
