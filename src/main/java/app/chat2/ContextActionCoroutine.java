/*
 * Coroutine body that saves the room for a given id through HomeRoomCache2.saveMyRoom, passing the
 * context and callback it captured. invoke builds a fresh instance through create, which records
 * the scope, then runs invokeSuspend once with Unit. A Throwable from the save is caught and
 * wrapped by createFailure, but the wrapped value is not stored, so the body returns Unit whether
 * or not the save succeeded.
 */
package app.chat2;

import android.content.Context;

/**
 * Saves the room to the cache, ignoring failures.
 */
public final class ContextActionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * Receiver scope set by create; invokeSuspend casts it but uses it for nothing else.
     */
    public Object scope;

    public final Context context;

    public final int id;

    public final ActionCallback callback;

    public ContextActionCoroutine(Context context, int id, ActionCallback callback,
            kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        Context context = this.context;
        int id = this.id;
        ActionCallback callback = this.callback;
        ContextActionCoroutine coroutine = new ContextActionCoroutine(context, id, callback, completion);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public Object invokeSuspend(Object value) {
        // Rethrows if the resumed value is a failure, before the save is attempted.
        kotlin.ResultKt.throwOnFailure(value);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        Context context = this.context;
        int id = this.id;
        ActionCallback callback = this.callback;
        try {
            HomeRoomCache2.saveMyRoom(context, id, callback);
        } catch (Throwable error) {
            kotlin.ResultKt.createFailure(error);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope p;
        kotlin.coroutines.Continuation p2;
        p = (kotlinx.coroutines.CoroutineScope) obj;
        p2 = (kotlin.coroutines.Continuation) obj2;
        ContextActionCoroutine coroutine = (ContextActionCoroutine) create(p, p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The value invokeSuspend returns is not used; invoke returns Unit itself.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
