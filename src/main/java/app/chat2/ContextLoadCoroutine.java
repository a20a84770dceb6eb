/*
 * Coroutine body that reads the cached room for an id through HomeRoomCache2.loadMyRoom. invoke
 * makes a fresh instance with create, which stores the scope, and returns whatever invokeSuspend
 * yields. A thrown Throwable becomes a Result failure that is mapped to null, so callers see
 * either the loaded value or null.
 */
package app.chat2;

import android.content.Context;

/**
 * Loads the cached room; yields null when loading fails.
 */
public final class ContextLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object scope;

    public final Context context;

    public final int id;

    /**
     * The parameter order differs from the field order: id, completion, then context.
     */
    public ContextLoadCoroutine(int id, kotlin.coroutines.Continuation completion,
            Context context) {
        super(2, completion);
        this.context = context;
        this.id = id;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        Context context = this.context;
        ContextLoadCoroutine coroutine = new ContextLoadCoroutine(id, completion, context);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public Object invokeSuspend(Object value) {
        Object boxed = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        Context context = this.context;
        int id = this.id;
        Object obj;
        try {
            obj = HomeRoomCache2.loadMyRoom(context, id);
        } catch (Throwable error) {
            obj = kotlin.ResultKt.createFailure(error);
        }
        // createFailure returns a Result.Failure, so this test separates a caught error from a
        // loaded value; a null from loadMyRoom also comes out as null.
        return obj instanceof kotlin.Result.Failure ? null : obj;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope p;
        kotlin.coroutines.Continuation p2;
        p = (kotlinx.coroutines.CoroutineScope) obj;
        p2 = (kotlin.coroutines.Continuation) obj2;
        return ((ContextLoadCoroutine) create(p, p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
