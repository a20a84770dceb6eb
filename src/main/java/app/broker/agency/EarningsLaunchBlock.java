/*
 * Starts the earnings activity's two background jobs, EarningsLoadCoroutine and ToastCoroutine, as
 * children of the scope it is invoked in. create copies the activity reference into a new instance
 * and keeps the scope in L$0. invoke calls create and then runs invokeSuspend once, which launches
 * both jobs in that order and finishes immediately with Unit, leaving the jobs to run
 * concurrently.
 */
package app.broker.agency;

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity;

import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

public final class EarningsLaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final DordeMexBrokerEarningsActivity this$0;

    public EarningsLaunchBlock(DordeMexBrokerEarningsActivity dordeMexBrokerEarningsActivity, Continuation continuation) {
        super(2, continuation);
        this.this$0 = dordeMexBrokerEarningsActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EarningsLaunchBlock earningsLaunchBlock = new EarningsLaunchBlock(this.this$0, continuation);
        earningsLaunchBlock.L$0 = obj;
        return earningsLaunchBlock;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        EarningsLaunchBlock earningsLaunchBlock = (EarningsLaunchBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Whatever invokeSuspend returns is dropped here; a caller of invoke always gets Unit.
        earningsLaunchBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        DordeMexBrokerEarningsActivity activity = this.this$0;
        // Neither launch is awaited: the load job is queued first and the toast job right after,
        // both inheriting the scope's context because the extra context is empty.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new EarningsLoadCoroutine(activity, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ToastCoroutine(activity, null));
        return Unit.INSTANCE;
    }
}
