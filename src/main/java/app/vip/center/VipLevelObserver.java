/*
 * Coroutine body run for each emitted long. invoke builds a fresh instance through create, which
 * stores the value in latestLevelId, then runs invokeSuspend at once and returns Unit.
 * invokeSuspend compares the value with the activity's lastLevelId and then always records the new
 * value, so that activity field carries the previous emission across calls.
 */
package app.vip.center;

import com.solvifen.app.feature.vip.ui.VipCenterActivity;

// Reloads the VIP center when the observed id changes after the first value.
public final class VipLevelObserver
extends kotlin.coroutines.jvm.internal.SuspendLambda
implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public long latestLevelId;
    public final VipCenterActivity activity;

    public VipLevelObserver(VipCenterActivity vipCenterActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = vipCenterActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object object, kotlin.coroutines.Continuation continuation) {
        VipLevelObserver vipLevelObserver = new VipLevelObserver(this.activity, continuation);
        vipLevelObserver.latestLevelId = ((Number)object).longValue();
        return vipLevelObserver;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        long longValue = ((Number)object).longValue();
        VipLevelObserver vipLevelObserver = (VipLevelObserver)this.create(longValue, (kotlin.coroutines.Continuation)object2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        vipLevelObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(object);
        long l = this.latestLevelId;
        VipCenterActivity activity = this.activity;
        Long previous = activity.lastLevelId;
        // A null previous value means this is the first emission, so no reload happens. For
        // example, values 3, 3, 5 trigger a reload only on 5.
        if (previous != null && l != previous.longValue()) {
            VipCenterViewModel.reload(activity.getViewModel(), false, 2);
        }
        // The field is updated even when no reload happened, so a repeated value stays a no-op
        // next time too.
        activity.lastLevelId = new Long(l);
        return kotlin.Unit.INSTANCE;
    }
}
