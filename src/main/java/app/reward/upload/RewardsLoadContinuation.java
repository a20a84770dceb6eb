/*
 * Starts three sibling coroutines in the scope this block runs in. Each builds its own collector
 * bound to RewardsCenterActivity: one for state, one for events and one for a further flow.
 * Because each collection is a separate launch, they run concurrently and one does not wait on
 * another. All three belong to the same scope, so cancelling that scope stops them together.
 */
package app.reward.upload;

import app.util3.AppUtils;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class RewardsLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RewardsCenterActivity activity;
    /**
     * Set by create to the scope this block runs in; invokeSuspend launches the three children
     * into it.
     */
    public Object scope;

    public RewardsLoadContinuation(RewardsCenterActivity rewardsCenterActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = rewardsCenterActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RewardsLoadContinuation rewardsLoadContinuation = new RewardsLoadContinuation(this.activity, continuation);
        rewardsLoadContinuation.scope = obj;
        return rewardsLoadContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        RewardsCenterActivity activity = this.activity;
        // EmptyCoroutineContext adds nothing, so each child inherits the scope's dispatcher and
        // job.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, cont) -> new RewardsStateCollector(activity).invoke((Continuation) cont));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, cont) -> new RewardsEventCollector(activity).invoke((Continuation) cont));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, cont) -> new RewardsFlowCollector(activity).invoke((Continuation) cont));
        // Returns right after the three launch calls and does not wait for any collector.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        RewardsLoadContinuation rewardsLoadContinuation = (RewardsLoadContinuation) create((CoroutineScope) receiver, (Continuation) obj);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is not checked, because this block never suspends and always
        // produces Unit.
        rewardsLoadContinuation.invokeSuspend(unit);
        return unit;
    }
}
