/*
 * A coroutine block that starts the brokers' members screen's background work. create makes a new
 * instance tied to the given scope. invokeSuspend launches two children in that scope for the
 * activity, one for the members flow and one for toasts, and finishes without waiting for them.
 * invoke combines creation and the run.
 */
package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity;

public final class BrokerMembersLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final DordeMexMembersOfBrokerActivity activity;

    public BrokerMembersLoader(DordeMexMembersOfBrokerActivity dordeMexMembersOfBrokerActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = dordeMexMembersOfBrokerActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        BrokerMembersLoader brokerMembersLoader = new BrokerMembersLoader(this.activity, continuation);
        // invokeSuspend reads the scope from this field, so it must be set by create first.
        brokerMembersLoader.scope = obj;
        return brokerMembersLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the incoming result holds a failure it is thrown now, and no child is launched.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        DordeMexMembersOfBrokerActivity dordeMexMembersOfBrokerActivity = this.activity;
        // EmptyCoroutineContext leaves the scope's context as is, and DEFAULT start schedules each
        // child right away. The members collector and the toast collector thus run concurrently as
        // separate children.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MembersOfBrokerCoroutine(dordeMexMembersOfBrokerActivity, null));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BrokerToastCoroutine(dordeMexMembersOfBrokerActivity, null));
        // Returns right after the two launches, while the children keep running in the scope.
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // Callers start the block through invoke. It builds a new instance for this scope and
        // continuation and runs the body synchronously with Unit.
        BrokerMembersLoader brokerMembersLoader = (BrokerMembersLoader) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        brokerMembersLoader.invokeSuspend(unit);
        return unit;
    }
}
