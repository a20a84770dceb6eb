/*
 * Suspend lambda with a CoroutineScope receiver that starts two child coroutines for a
 * DordeMexMembersActivity, one loading members and one showing toasts. create makes a copy that
 * holds the scope. invoke builds that copy and runs its body at once. invokeSuspend launches both
 * children and returns without waiting for them.
 */
package app.dordemex;

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class MembersLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final DordeMexMembersActivity activity;

    public MembersLoadCoroutine(DordeMexMembersActivity dordeMexMembersActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = dordeMexMembersActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MembersLoadCoroutine coroutine = new MembersLoadCoroutine(this.activity, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body directly and returns Unit whatever the body returns. The body never
        // suspends, so no suspended marker is lost.
        MembersLoadCoroutine coroutine = (MembersLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure result. On the first entry, obj is
        // Unit.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Both children go into the same scope, so they run concurrently and are cancelled
        // together with it.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadMembersCoroutine(this.activity, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ShowToastCoroutine(this.activity, null));
        return Unit.INSTANCE;
    }
}
