/*
 * Coroutine body that calls HomeRoomCache2.loadBanermentCache with a stored Context and returns
 * that value, or null if the call throws. create copies the Context into a fresh instance and
 * keeps the scope in L$0. invoke chains create and invokeSuspend with Unit.
 */
package app.reward.upload;

import android.content.Context;

import app.chat2.HomeRoomCache2;

public final class ContextCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final Context context;

    public ContextCoroutine(Context context, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ContextCoroutine contextCoroutine = new ContextCoroutine(this.context, continuation);
        contextCoroutine.L$0 = obj;
        return contextCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContextCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        // Rethrows a failed resumption before any work. The body has no suspension point, so it
        // runs straight through once.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.L$0;
        Context context = this.context;
        try {
            result = HomeRoomCache2.loadBanermentCache(context);
        } catch (Throwable th) {
            // Any Throwable, Errors included, is wrapped here and then turned into a null return
            // below, so callers cannot tell a failure from a null cache value.
            result = kotlin.ResultKt.createFailure(th);
        }
        if (!(result instanceof kotlin.Result.Failure)) {
            return result;
        }
        return null;
    }
}
