/*
 * Suspendable two-argument lambda that connects PresenceManager using a captured Context. create
 * copies the context into a new instance bound to the given completion and ignores the scope
 * value; invoke builds one and runs the body at once. The body never suspends, so connect finishes
 * inside invoke.
 */
package app.realtime;

import android.content.Context;

import app.util3.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ContextSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;

    public ContextSetupCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The scope value is not stored, since the body only needs the context.
        return new ContextSetupCoroutine(this.$context, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailure(result);
        PresenceManager.connect(this.$context);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ContextSetupCoroutine coroutine = (ContextSetupCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        coroutine.invokeSuspend(Unit.INSTANCE);
        // The body's return is discarded; invoke always returns Unit.
        return Unit.INSTANCE;
    }
}
