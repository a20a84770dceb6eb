/*
 * Handles taps inside the convert bottom sheet, with kind picking the action. Two kinds dismiss
 * the sheet, two move to the amount or confirm step, three fill the amount with 25, 50 or 100
 * percent, and any other kind submits the conversion.
 */
package app.recharge.agency;

import android.view.View;

import app.voice2.LazyValueSupplier;
import app.wallet2.PhaseTimer;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;

public final class ConvertSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final MoneyViewModel sheet;

    public ConvertSheetClickListener(MoneyViewModel moneyViewModel, int i) {
        this.kind = i;
        this.sheet = moneyViewModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MoneyViewModel moneyViewModel = this.sheet;
        switch (this.kind) {
            case 0:
                moneyViewModel.dismiss();
                return;
            case 1:
                moneyViewModel.dismiss();
                return;
            case 2:
                moneyViewModel.showStep(ConvertStep.AMOUNT);
                return;
            case 3:
                moneyViewModel.applyPercent(25);
                return;
            case 4:
                moneyViewModel.applyPercent(50);
                return;
            case 5:
                moneyViewModel.applyPercent(100);
                return;
            case 6:
                moneyViewModel.showStep(ConvertStep.CONFIRM);
                return;
            default:
                MoneyViewModel moneyViewModel2 = this.sheet;
                // Submitting is ignored while a submit is already running or before a stock quote
                // has loaded.
                if (!moneyViewModel2.submitting && moneyViewModel2.stockQuote != null) {
                    long j = moneyViewModel2.amountCents;
                    ConnectionHolder connectionHolder = moneyViewModel2.stateHolder;
                    String str = (String) connectionHolder.payload;
                    // Reuse the cached request key only while the amount is unchanged
                    if (str == null || connectionHolder.contextId != j) {
                        // The holder keeps the cached key in payload, the amount in cents that key
                        // was made for in contextId, and the supplier of new keys in handler. For
                        // example, 500 cents reuses a key made at 500, while 600 gets a new key
                        // and records 600.
                        str = (String) ((LazyValueSupplier) connectionHolder.handler).invoke();
                        connectionHolder.payload = str;
                        connectionHolder.contextId = j;
                    }
                    // The flag is set before the launch so a second tap cannot start another
                    // submit.
                    moneyViewModel2.submitting = true;
                    moneyViewModel2.showStep(ConvertStep.CONFIRM);
                    PhaseTimer.INSTANCE.log("rechargeAgency.convert.submit", "cents=" + j);
                    // The job runs in the view lifecycle scope, so it is cancelled when the
                    // sheet's view is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(moneyViewModel2.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StockConvertSubmitter(moneyViewModel2, j, str, null));
                    return;
                }
                return;
        }
    }
}
