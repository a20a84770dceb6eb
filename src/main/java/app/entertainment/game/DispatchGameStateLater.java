/*
 * Coroutine body that hands the captured game state to the host's restoreExternalGameUi callback.
 * create copies both the controller and the state into a new instance, and invoke runs that
 * instance's body immediately, so the callback has fired by the time invoke returns Unit.
 */
package app.entertainment.game;

import com.solvifen.app.core.network.model.EntertainmentGameStateDto;

public final class DispatchGameStateLater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final EntertainmentRoomController owner;
    public final EntertainmentGameStateDto state;

    public DispatchGameStateLater(EntertainmentRoomController owner, EntertainmentGameStateDto state, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object it, kotlin.coroutines.Continuation completion) {
        return new DispatchGameStateLater(owner, state, completion);
    }

    @Override
    public final Object invokeSuspend(Object raw) {
        // Rethrows a failure the coroutine was resumed with, so the UI callback is not called in
        // that case.
        kotlin.ResultKt.throwOnFailure(raw);
        // The host is fetched through getHost each time, not cached at construction.
        owner.getHost().restoreExternalGameUi.invoke(state);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        DispatchGameStateLater continuation = (DispatchGameStateLater) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
