/*
 * Suspend lambda that hands its stored list to the one-argument callback and finishes with Unit
 * without suspending. create copies the callback and the same list reference into a new instance
 * for the given continuation. invoke builds such an instance and runs its body directly, so the
 * callback runs on the caller's thread during invoke.
 */
package app.cybeza;

import app.util3.AppUtils;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;


import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

public final class NotifyItemsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final ArrayList items;

    public NotifyItemsContinuation(Function1 oneArgFunction, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.callback = oneArgFunction;
        this.items = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyItemsContinuation(this.callback, this.items, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // The callback's return value is ignored.
        this.callback.invoke(this.items);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        NotifyItemsContinuation notifyItemsContinuation = (NotifyItemsContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        notifyItemsContinuation.invokeSuspend(unit);
        return unit;
    }
}
