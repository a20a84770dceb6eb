/*
 * Handles each WalletEvent from a flow for a WalletActivity; invoke builds a collector holding the
 * event and runs it once. A loading event refreshes the displayed balance. A failure shows a toast
 * only on the financial tab, then marks the financial refresh task done. A loaded balance is
 * converted to unit and dollar amounts, stored on the activity, used to cap the transfer view
 * model, and then shown.
 */
package app.wallet2;

import android.widget.Toast;

import app.withdraw.BalanceLoadedEvent;
import app.withdraw.WalletLoadFailedEvent;
import app.withdraw.LoadingState;
import app.withdraw.WalletEvent;
import com.solvifen.app.feature.wallet.WalletActivity;

import walletui.WalletTab;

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
        kotlin.ResultKt.throwOnFailure(result);
        WalletEvent event = (WalletEvent) this.event;
        boolean loading = event instanceof LoadingState;
        WalletActivity activity = this.activity;
        if (loading) {
            activity.updateFudBalance();
        } else {
            boolean failed = event instanceof WalletLoadFailedEvent;
            if (failed) {
                if (activity.getRecentMode() == WalletTab.FINANCIAL) {
                    Toast.makeText(activity, ((WalletLoadFailedEvent) event).getMessage(), Toast.LENGTH_LONG).show();
                }
                // A failure still reports the financial refresh task as done, as success does
                // below; a loading event does not.
                activity.onRefreshTaskDone("financial");
            } else {
                // Any WalletEvent outside these three types throws NoWhenBranchMatchedException.
                if (!(event instanceof BalanceLoadedEvent)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                BalanceLoadedEvent loaded = (BalanceLoadedEvent) event;
                // Converts cents to units: 12345 becomes 123.45.
                double amount = loaded.getBalance().getAvailableCents() / 100.0;
                Double fudPriceUsd = loaded.getSettings().getFudPriceUsd();
                // Without a known price one unit counts as one dollar
                double amountUsd = (fudPriceUsd != null ? fudPriceUsd.doubleValue() : 1.0) * amount;
                // Example: 123.45 units at a price of 0.5 gives 61.725 dollars; with no price the
                // dollar amount stays 123.45.
                activity.setFudBalance(amount);
                activity.setUsdBalance(amountUsd);
                app.withdraw.WalletViewModel viewModel = activity.getTransferViewModel().getValue();
                int availableCents = loaded.getBalance().getAvailableCents();
                // Negative available cents are clamped to 0 for the transfer maximum only. The
                // unit balance above keeps the negative value, so -50 cents shows as -0.5.
                viewModel.setMaxCents(availableCents < 0 ? 0 : availableCents);
                // The display refreshes only after both amounts and the transfer cap are set.
                activity.updateFudBalance();
                activity.onRefreshTaskDone("financial");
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
        // Returns Unit regardless of invokeSuspend's result.
        return unit;
    }
}
