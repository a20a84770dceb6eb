/*
 * Coroutine body for the portal activity. When run in a CoroutineScope, it launches
 * PortalActivityFlowCollector and PortalActivityStateCollector as two concurrent children of that
 * scope, then returns Unit without waiting for them.
 */
package app.agency.portal;

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity;

import kotlinx.coroutines.BuildersKt;

public final class PortalStartCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final DordeMexPortalActivity activity;

    public PortalStartCollector(DordeMexPortalActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        PortalStartCollector collector = new PortalStartCollector(this.activity, continuation);
        collector.scope = value;
        return collector;
    }

    @Override
    public Object invoke(Object value, Object continuation) {
        // Both arguments are cast, so value must be a CoroutineScope; create binds it to a new
        // instance before invokeSuspend runs with Unit as the initial result.
        return ((PortalStartCollector) create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed incoming result before anything is launched.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PortalActivityFlowCollector(this.activity));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PortalActivityStateCollector(this.activity));
        return kotlin.Unit.INSTANCE;
    }
}
