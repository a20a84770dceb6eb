package app.wallet2;

import android.widget.Toast;

import app.withdraw.BalanceLoadedEvent;
import app.withdraw.ErrorState3;
import app.withdraw.LoadingState;
import app.withdraw.WalletEvent;
import app.withdraw.WalletViewModel;
import com.solvifen.app.feature.wallet.WalletActivity;

import java.util.Set;

/**
 * Handles one wallet event for the activity: a loading event redraws, an error event may toast,
 * and a loaded event stores the balance.
 */
public final class WalletEventCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object event;
    public final WalletActivity activity;

    public WalletEventCollector(WalletActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        WalletEventCollector collector = new WalletEventCollector(activity, completion);
        collector.event = value;
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        WalletEvent event = (WalletEvent) this.event;
        boolean loading = event instanceof LoadingState;
        WalletActivity activity = this.activity;
        if (loading) {
            int marker = WalletActivity.COMPANION_MARKER;
            activity.renderBalances();
        } else {
            boolean failed = event instanceof ErrorState3;
            Set refreshingTabs = activity.refreshingTabs;
            if (failed) {
                // The error toast shows only while the financial tab is open; other tabs fail
                // silently.
                if (activity.currentTab == WalletTab.FINANCIAL) {
                    Toast.makeText(activity, ((ErrorState3) event).message, 1).show();
                }
                // The financial refresh is closed on failure too, so its refresh marker never
                // stays stuck.
                if (refreshingTabs.contains("financial")) {
                    WalletActivity.finishTabRefresh(activity, "financial");
                }
            } else {
                if (!(event instanceof BalanceLoadedEvent)) {
                    // Any event that is not loading, error or loaded is treated as impossible and
                    // throws.
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                BalanceLoadedEvent loaded = (BalanceLoadedEvent) event;
                // Cents become whole units, e.g. 12345 cents give 123.45.
                double amount = loaded.balance.getAvailableCents() / 100.0;
                Double fudPriceUsd = loaded.settings.getFudPriceUsd();
                // Without a known price one unit counts as one dollar
                double amountUsd = (fudPriceUsd != null ? fudPriceUsd.doubleValue() : 1.0) * amount;
                activity.fudBalance = new Double(amount);
                activity.fudBalanceUsd = new Double(amountUsd);
                WalletViewModel viewModel = (WalletViewModel) activity.walletViewModelDelegate.getValue();
                int availableCents = loaded.balance.getAvailableCents();
                // Negative available cents clamp to 0, so the view model's maximum is never below
                // zero.
                viewModel.maxCents = availableCents < 0 ? 0 : availableCents;
                // Balances are stored before redrawing, so the redraw reads the new values.
                activity.renderBalances();
                if (refreshingTabs.contains("financial")) {
                    WalletActivity.finishTabRefresh(activity, "financial");
                }
                WalletActivity.onBalanceLoaded(activity);
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        WalletEvent event = (WalletEvent) value;
        WalletEventCollector collector = (WalletEventCollector) create(event, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }
}
