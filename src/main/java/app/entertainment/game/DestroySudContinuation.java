/*
 * Coroutine body with no suspension points that tears down the game session state held by the
 * controller. invoke builds a fresh copy through create and runs its body straight away on the
 * calling thread, returning Unit.
 */
package app.entertainment.game;

import app.game.SudGameManager;
import app.cybeza.VoiceSessionController;

/**
 * Resets the SUD session, clears the displayed seat number and logs the
 * "sud_destroyed" lifecycle event.
 */
public final class DestroySudContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final EntertainmentRoomController owner;

    public DestroySudContinuation(EntertainmentRoomController owner, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object it, kotlin.coroutines.Continuation completion) {
        return new DestroySudContinuation(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object raw) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutines = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, this rethrows it before any state is
        // touched.
        kotlin.ResultKt.throwOnFailure(raw);
        EntertainmentRoomController proxy = owner;
        SudGameManager sudSession = proxy.sudSession;
        // Without a session the reset is skipped, but the seat number is still cleared and the
        // event still logged.
        if (sudSession != null) {
            sudSession.reset();
        }
        proxy.displayedSeatNumber = 0;
        VoiceSessionController controller = VoiceSessionController.INSTANCE;
        // The logged text is "game_lifecycle:sud_destroyed".
        String event = "game_lifecycle:".concat("sud_destroyed");
        VoiceSessionController.eventLog.log(event);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        DestroySudContinuation continuation = (DestroySudContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body runs synchronously here, so the state changes are done by the time invoke
        // returns.
        continuation.invokeSuspend(unit);
        return unit;
    }
}
