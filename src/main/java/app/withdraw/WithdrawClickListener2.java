/*
 * Click handler for the options of a bottom-sheet dialog about one withdraw account; every branch
 * dismisses the dialog first. Variant 0 launches a WithdrawRequestLambda coroutine for the account
 * id, with a WithdrawOptionListener of variant 2 as its callback. Variant 1 opens the add-account
 * flow. Any other value asks for confirmation in an alert dialog whose positive button runs
 * ConfirmWithdrawListener with variant 1.
 */
package app.withdraw;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.solvifen.app.core.network.model.WithdrawAccountDto;

public final class WithdrawClickListener2 implements View.OnClickListener {
    public final int variant;
    public final BottomSheetDialog dialog;
    public final WithdrawFlowSheet sheet;
    public final WithdrawAccountDto account;

    public WithdrawClickListener2(BottomSheetDialog baseDialog, WithdrawFlowSheet withdrawFlowSheet, WithdrawAccountDto withdrawAccountDto, int i) {
        this.variant = i;
        this.dialog = baseDialog;
        this.sheet = withdrawFlowSheet;
        this.account = withdrawAccountDto;
    }

    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0:
                this.dialog.dismiss();
                WithdrawFlowSheet sheet = this.sheet;
                WithdrawViewModel viewModel = sheet.getViewModel();
                int id = this.account.getId();
                WithdrawOptionListener listener = new WithdrawOptionListener(sheet, 2);
                // Ids of zero or below stop here; unlike in ConfirmWithdrawListener, nothing is
                // shown when no throwable comes back.
                if (id <= 0) {
                    Throwable th = kotlin.Result.a(kotlin.ResultKt.createFailure(new IllegalArgumentException("invalid_account_id")));
                    if (th != null) {
                        sheet.showMessage(th.getMessage());
                    }
                } else {
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.W_2.g(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new WithdrawRequestLambda(viewModel, id, listener, null));
                }
                return;
            case 1:
                this.dialog.dismiss();
                this.sheet.showAddAccount(this.account);
                return;
            default:
                this.dialog.dismiss();
                WithdrawFlowSheet confirmSheet = this.sheet;
                androidx.appcompat.app.AlertDialog.Builder materialAlertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(confirmSheet.W());
                materialAlertDialogBuilder.h(2131890488);
                materialAlertDialogBuilder.c(2131890487);
                // The negative button has no listener, so it only closes the dialog. The positive
                // button passes variant 1, which takes ConfirmWithdrawListener's
                // WithdrawAccountRemover branch.
                materialAlertDialogBuilder.setNegativeButton(2131886594, null).setPositiveButton(2131890360, new ConfirmWithdrawListener(confirmSheet, this.account, 1)).i();
                return;
        }
    }
}
