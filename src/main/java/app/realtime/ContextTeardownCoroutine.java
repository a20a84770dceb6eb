/*
 * Suspendable two-argument lambda with the same shape as ContextSetupCoroutine: it captures a
 * Context, create copies it into a new instance for the given completion and ignores the scope
 * value, and invoke runs the body at once. The body calls PresenceManager.connect with the
 * captured context and returns Unit without suspending.
 */
package app.realtime;

import android.content.Context;

import app.util3.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ContextTeardownCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;

    public ContextTeardownCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only the context is carried over; the scope value passed in is ignored.
        return new ContextTeardownCoroutine(this.$context, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailure(result);
        PresenceManager.connect(this.$context);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ContextTeardownCoroutine coroutine = (ContextTeardownCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        coroutine.invokeSuspend(Unit.INSTANCE);
        // The body's result is dropped; invoke always returns Unit.
        return Unit.INSTANCE;
    }
}
