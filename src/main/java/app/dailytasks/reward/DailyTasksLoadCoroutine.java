/*
 * Coroutine body that starts two jobs for a DailyTasksActivity, ListenDailyStateJob and
 * ListenDailyEventsJob, then returns Unit without waiting for them. create makes a fresh instance
 * for the same activity and records the receiving scope. invoke builds that instance and runs its
 * body, and invokeSuspend does the launching. Both jobs are launched into the recorded scope, so
 * cancelling that scope cancels both.
 */
package app.dailytasks.reward;

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity;

import app.util3.AppUtils;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class DailyTasksLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final DailyTasksActivity activity;

    public DailyTasksLoadCoroutine(DailyTasksActivity dailyTasksActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = dailyTasksActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        DailyTasksLoadCoroutine dailyTasksLoadCoroutine = new DailyTasksLoadCoroutine(this.activity, continuation);
        // The scope has to be stored here because invokeSuspend casts this field back to
        // CoroutineScope and launches into it.
        dailyTasksLoadCoroutine.scope = obj;
        return dailyTasksLoadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        DailyTasksLoadCoroutine dailyTasksLoadCoroutine = (DailyTasksLoadCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dailyTasksLoadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        DailyTasksActivity dailyTasksActivity = this.activity;
        // EmptyCoroutineContext adds nothing, so each job inherits the scope's dispatcher and
        // parent job. CoroutineStart.DEFAULT schedules the job right away instead of running it
        // inline.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ListenDailyStateJob(dailyTasksActivity, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ListenDailyEventsJob(dailyTasksActivity, null));
        return kotlin.Unit.INSTANCE;
    }
}
