/*
 * Coroutine body run for each ProfileBadgeCounts value. It merges the unseen visitor and fan
 * counts into the ProfileBadgeTracker state flow and, when rewardsChanged is set, restarts the
 * activity's TabWarmupCoroutine job. create makes a fresh instance carrying the value, and invoke
 * runs it at once with Unit as the prior result. The body never suspends.
 */
package app.main.work;

import android.os.SystemClock;

import androidx.lifecycle.LifecycleOwnerKt;

import app.badge.ProfileBadgeTracker;
import app.badge.ProfileTabBadgeState;
import app.realtime.ProfileBadgeCounts;
import app.util3.AppUtils;

import com.solvifen.app.ui.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

public final class UsageUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object usage;

    public final MainActivity activity;

    public UsageUpdateCoroutine(MainActivity $activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = $activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        UsageUpdateCoroutine c = new UsageUpdateCoroutine(activity, completion);
        c.usage = value;
        return c;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption result is thrown before any state is read or written.
        AppUtils.throwIfFailure(result);
        ProfileBadgeCounts usage = (ProfileBadgeCounts) this.usage;
        Number unseenVisitors = usage.unseenVisitors;
        // Nothing is merged when both counts are null, and a count that is null keeps its current
        // value.
        if (unseenVisitors != null || usage.unseenFans != null) {
            ProfileBadgeTracker instance = ProfileBadgeTracker.instance;
            Number unseenFans = usage.unseenFans;

            MutableStateFlow stateFlow = ProfileBadgeTracker.state;
            ProfileTabBadgeState currentState = (ProfileTabBadgeState) stateFlow.getValue();

            long elapsedRealtime = SystemClock.elapsedRealtime();
            // clampCount receives the new count, the current one, the time elapsed since that
            // count's last refresh, and a 3000 ms window.
            int updatedVisitors = unseenVisitors != null ? ProfileBadgeTracker.clampCount(unseenVisitors.longValue(), currentState.unseenVisitors, ProfileBadgeTracker.elapsedSince(ProfileBadgeTracker.lastVisitorsRefresh, elapsedRealtime), 3000L) : currentState.unseenVisitors;
            int updatedFans = unseenFans != null ? ProfileBadgeTracker.clampCount(unseenFans.longValue(), currentState.unseenFans, ProfileBadgeTracker.elapsedSince(ProfileBadgeTracker.lastFansRefresh, elapsedRealtime), 3000L) : currentState.unseenFans;
            // Nothing is written when neither count changed.
            if (currentState.unseenVisitors != updatedVisitors || currentState.unseenFans != updatedFans) {
                // compareAndSet writes only if the state is still the one read above; if another
                // update landed in between, that update is kept and this one is dropped.
                stateFlow.compareAndSet(currentState, ProfileTabBadgeState.copyWith(currentState, updatedVisitors, updatedFans, 0, 4));
            }
        }
        if (usage.rewardsChanged) {
            Job job = this.activity.extraJob;
            if (job != null) {
                // The previous warmup job is cancelled before the new one is launched, so this
                // path leaves at most one running.
                job.cancel((CancellationException) null);
            }
            this.activity.extraJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new TabWarmupCoroutine(this.activity).invoke(continuation));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        UsageUpdateCoroutine coroutine = (UsageUpdateCoroutine) create(p1, (kotlin.coroutines.Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body runs directly on the calling thread, and invoke returns Unit whatever the body
        // produced.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
