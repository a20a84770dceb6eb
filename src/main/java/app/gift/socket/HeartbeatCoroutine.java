/*
 * Coroutine block with an empty body: when resumed it passes the incoming result to
 * AppUtils.throwIfFailure and then completes with Unit. SessionComponents launches it on the
 * default dispatcher when it is built.
 */
package app.gift.socket;

import app.util3.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class HeartbeatCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public HeartbeatCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppUtils.throwIfFailure($result);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored, since the body uses no captured arguments; each call gets
        // a new instance with arity 2.
        return new HeartbeatCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        HeartbeatCoroutine coroutine = (HeartbeatCoroutine) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        // The block is run straight away on the calling thread, without suspending, and Unit is
        // returned whatever happens.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
