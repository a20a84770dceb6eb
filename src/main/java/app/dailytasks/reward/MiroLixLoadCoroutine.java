package app.dailytasks.reward;

import app.util3.AppUtils;
import he.B_2;
import he.z_2;

/**
 * Coroutine body that starts rendering of daily state and dispatch of daily events as two
 * concurrent child jobs in the given scope.
 */
public final class MiroLixLoadCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final RewardDialogFragment fragment;

    public MiroLixLoadCoroutine(RewardDialogFragment rewardDialogFragment, Kd.d_2 continuation) {
        super(2, continuation);
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        MiroLixLoadCoroutine miroLixLoadCoroutine = new MiroLixLoadCoroutine(this.fragment, continuation);
        miroLixLoadCoroutine.scope = obj;
        return miroLixLoadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        z_2 coroutineScope = (z_2) obj;
        MiroLixLoadCoroutine miroLixLoadCoroutine = (MiroLixLoadCoroutine) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        miroLixLoadCoroutine.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before any job starts.
        AppUtils.throwIfFailure(obj);
        z_2 coroutineScope = (z_2) this.scope;
        RewardDialogFragment rewardDialogFragment = this.fragment;
        // Mask 3 leaves context and start mode at their defaults.
        B_2.u(coroutineScope, null, new RenderDailyStateJob(rewardDialogFragment, null), 3);
        // Started without waiting, so it runs alongside the render job.
        B_2.u(coroutineScope, null, new DispatchDailyEventsJob(rewardDialogFragment, null), 3);
        return Gd.q_2.a;
    }
}
