/*
 * Dialog button handler for one withdraw account, with its branch picked by variant. Variant 0
 * opens the add-account flow for the account. Any other value launches a WithdrawAccountRemover
 * coroutine on the sheet's view model, with a SwitchLambda built from the sheet and the account.
 * WithdrawClickListener2 passes 1 for the positive button of its confirmation dialog.
 */
package app.withdraw;

import android.content.DialogInterface;

import app.media.edit.SwitchLambda;

import com.solvifen.app.core.network.model.WithdrawAccountDto;

public final class ConfirmWithdrawListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final WithdrawFlowSheet sheet;
    public final WithdrawAccountDto account;

    public ConfirmWithdrawListener(WithdrawFlowSheet withdrawFlowSheet, WithdrawAccountDto withdrawAccountDto, int i) {
        this.variant = i;
        this.sheet = withdrawFlowSheet;
        this.account = withdrawAccountDto;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
                this.sheet.showAddAccount(this.account);
                return;
            default:
                WithdrawFlowSheet sheet = this.sheet;
                WithdrawViewModel viewModel = sheet.getViewModel();
                WithdrawAccountDto account = this.account;
                int id = account.getId();
                SwitchLambda switchLambda = new SwitchLambda(sheet, 20, account);
                // Ids of zero or below never reach the view model; the IllegalArgumentException's
                // message is shown instead, or null if no throwable comes back.
                if (id <= 0) {
                    Throwable th = kotlin.Result.a(kotlin.ResultKt.createFailure(new IllegalArgumentException("invalid_account_id")));
                    sheet.showMessage(th != null ? th.getMessage() : null);
                } else {
                    // The work runs in a coroutine, so the click handler returns immediately.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.W_2.g(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new WithdrawAccountRemover(viewModel, id, switchLambda, null));
                }
                return;
        }
    }
}
