/*
 * Coroutine body for a RewardDialogFragment that launches RenderDailyStateJob and
 * DispatchDailyEventsJob side by side in the scope it runs in, then finishes with Unit. create
 * copies the fragment into a new instance and stores the receiving scope. invoke builds that
 * instance and runs invokeSuspend once, and neither step suspends.
 */
package app.dailytasks.reward;

import app.util3.AppUtils;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class MiroLixLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final RewardDialogFragment fragment;

    public MiroLixLoadCoroutine(RewardDialogFragment rewardDialogFragment, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        MiroLixLoadCoroutine miroLixLoadCoroutine = new MiroLixLoadCoroutine(this.fragment, continuation);
        // invokeSuspend reads this field as the CoroutineScope to launch into, so it must be set
        // before the body runs.
        miroLixLoadCoroutine.scope = obj;
        return miroLixLoadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        MiroLixLoadCoroutine miroLixLoadCoroutine = (MiroLixLoadCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        miroLixLoadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        RewardDialogFragment rewardDialogFragment = this.fragment;
        // With an empty extra context, both jobs become children of the stored scope and share its
        // dispatcher. Cancelling that scope therefore stops the render and dispatch jobs together.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RenderDailyStateJob(rewardDialogFragment, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DispatchDailyEventsJob(rewardDialogFragment, null));
        return kotlin.Unit.INSTANCE;
    }
}
