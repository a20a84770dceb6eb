package app.dailytasks.reward;

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity;

import app.util3.AppUtils;
import he.B_2;
import he.z_2;

/**
 * Coroutine body that starts two child jobs in the given scope, one for daily state and one for
 * daily events, then returns at once.
 */
public final class DailyTasksLoadCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final DailyTasksActivity activity;

    public DailyTasksLoadCoroutine(DailyTasksActivity dailyTasksActivity, Kd.d_2 continuation) {
        super(2, continuation);
        this.activity = dailyTasksActivity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        DailyTasksLoadCoroutine dailyTasksLoadCoroutine = new DailyTasksLoadCoroutine(this.activity, continuation);
        dailyTasksLoadCoroutine.scope = obj;
        return dailyTasksLoadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        z_2 coroutineScope = (z_2) obj;
        DailyTasksLoadCoroutine dailyTasksLoadCoroutine = (DailyTasksLoadCoroutine) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        dailyTasksLoadCoroutine.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure.
        AppUtils.throwIfFailure(obj);
        z_2 coroutineScope = (z_2) this.scope;
        DailyTasksActivity dailyTasksActivity = this.activity;
        // The trailing 3 is the default mask, so context and start mode take their defaults.
        B_2.u(coroutineScope, null, new ListenDailyStateJob(dailyTasksActivity, null), 3);
        // Both jobs run concurrently; neither waits on the other.
        B_2.u(coroutineScope, null, new ListenDailyEventsJob(dailyTasksActivity, null), 3);
        return Gd.q_2.a;
    }
}
