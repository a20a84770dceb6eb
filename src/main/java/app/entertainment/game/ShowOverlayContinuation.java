/*
 * Coroutine body that tells the controller's current game session it is ready. The session is
 * looked up when the body runs. invoke creates a fresh copy and runs it at once on the calling
 * thread, returning Unit.
 */
package app.entertainment.game;

import app.game.SudGameManager;

/**
 * Calls sendReady(true) on the current SUD session, if there is one.
 */
public final class ShowOverlayContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final EntertainmentRoomController owner;

    public ShowOverlayContinuation(EntertainmentRoomController owner, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object it, kotlin.coroutines.Continuation completion) {
        return new ShowOverlayContinuation(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object raw) {
        // Rethrows a failure the coroutine was resumed with, so sendReady is not called in that
        // case.
        kotlin.ResultKt.throwOnFailure(raw);
        SudGameManager sudSession = owner.sudSession;
        // With no session present the body skips the call and still completes normally.
        if (sudSession != null) {
            sudSession.sendReady(true);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        ShowOverlayContinuation continuation = (ShowOverlayContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
