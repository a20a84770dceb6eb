/*
 * Coroutine body that, once bound to a CoroutineScope, starts two sibling child coroutines for the
 * password activity: one runs PasswordActivityFlowCollector and the other
 * PasswordActivityStateCollector. create makes a fresh instance that carries the scope, invoke
 * chains create and invokeSuspend, and invokeSuspend launches both children and returns at once.
 */
package app.agency.portal;

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity;

import kotlinx.coroutines.BuildersKt;

public final class PasswordLoadCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final DordeMexPortalPasswordActivity activity;

    public PasswordLoadCollector(DordeMexPortalPasswordActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        PasswordLoadCollector passwordLoadCollector = new PasswordLoadCollector(this.activity, continuation);
        // scope is set only here, so invokeSuspend must run on an instance produced by create, not
        // on one built with the constructor alone.
        passwordLoadCollector.scope = value;
        return passwordLoadCollector;
    }

    @Override
    public Object invoke(Object value, Object continuation) {
        return ((PasswordLoadCollector) create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        // EmptyCoroutineContext adds nothing, so both children inherit the scope's dispatcher and
        // Job, and cancelling the scope cancels both; launch does not wait, so the two run
        // concurrently.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PasswordActivityFlowCollector(this.activity));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PasswordActivityStateCollector(this.activity));
        return kotlin.Unit.INSTANCE;
    }
}
