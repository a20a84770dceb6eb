/*
 * Launches two child coroutines for the broker period activity once it runs inside a coroutine
 * scope: one from PeriodActivityObserver and one from PeriodActivityToastCollector, both handed
 * the same activity. invoke makes a fresh copy through create, which stores the scope in L$0, and
 * then runs invokeSuspend a single time. That step starts both children and returns Unit at once
 * without waiting, so they run side by side and live under the caller's scope.
 */
package app.broker.agency;

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity;

import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

public final class BrokerPeriodLaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final DordeMexBrokerPeriodActivity this$0;

    public BrokerPeriodLaunchBlock(DordeMexBrokerPeriodActivity dordeMexBrokerPeriodActivity, Continuation continuation) {
        super(2, continuation);
        this.this$0 = dordeMexBrokerPeriodActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BrokerPeriodLaunchBlock brokerPeriodLaunchBlock = new BrokerPeriodLaunchBlock(this.this$0, continuation);
        // invokeSuspend casts L$0 back to CoroutineScope and launches into it, so the scope has to
        // be stored here before that step runs.
        brokerPeriodLaunchBlock.L$0 = obj;
        return brokerPeriodLaunchBlock;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        BrokerPeriodLaunchBlock brokerPeriodLaunchBlock = (BrokerPeriodLaunchBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        brokerPeriodLaunchBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        DordeMexBrokerPeriodActivity activity = this.this$0;
        // An empty context with default start means each child takes the scope's own context and
        // is scheduled right away; cancelling the scope cancels both.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PeriodActivityObserver(activity, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PeriodActivityToastCollector(activity, null));
        return Unit.INSTANCE;
    }
}
