/*
 * Reacts to each tick value from a refresh flow; invoke creates a collector holding the tick and
 * runs it once. The tick is compared with WalletActivity.lastRefreshTick. When it changed, the
 * collector reloads the balance, the second wallet view model, history and sections. The new tick
 * is always written back to the activity.
 */
package app.wallet2;

import app.withdraw.WalletBalanceViewModel;
import com.solvifen.app.feature.wallet.WalletActivity;

import java.util.LinkedHashMap;

public final class RefreshTickCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Set by create from the incoming Number.
     */
    public long tick;
    public final WalletActivity activity;

    public RefreshTickCollector(WalletActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        RefreshTickCollector collector = new RefreshTickCollector(activity, completion);
        collector.tick = ((Number) value).longValue();
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        long tick = this.tick;
        WalletActivity activity = this.activity;
        Long lastTick = activity.lastRefreshTick;
        // The first tick is only remembered; later changed ticks reload everything
        if (lastTick != null && tick != lastTick.longValue()) {
            LinkedHashMap events = AppLog.events;
            // Trace: stored 5 and tick 5 does nothing. Stored 5 and tick 6 logs from=5,to=6 and
            // reloads all four parts. With nothing stored yet, tick 5 is only saved.
            AppLog.trace("refresh.bus.tick", "from=" + lastTick + ",to=" + tick);
            activity.getBalanceViewModel().loadBalance(true);
            ((WalletBalanceViewModel) activity.walletViewModel2Delegate.getValue()).refresh(true);
            activity.getHistoryViewModel().reload();
            activity.refreshSections();
        }
        // Written on every tick, including an unchanged one, so the next comparison always uses
        // the latest value.
        activity.lastRefreshTick = new Long(tick);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        long longValue = ((Number) value).longValue();
        RefreshTickCollector collector = (RefreshTickCollector) create(longValue, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        collector.invokeSuspend(unit);
        // Returns Unit directly and ignores invokeSuspend's own result.
        return unit;
    }
}
