/*
 * Handles taps in the diamond sale sheet, with kind choosing among clearing the user search, step
 * navigation, closing the sheet, and submitting the sale.
 */
package app.recharge.agency;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;

import errors.NoBranchException;

public final class WalletClickListener implements View.OnClickListener {
    public final int kind;
    public final RechargeAgencyFragment fragment;

    public WalletClickListener(RechargeAgencyFragment rechargeAgencyFragment, int i) {
        this.kind = i;
        this.fragment = rechargeAgencyFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RechargeAgencyFragment rechargeAgencyFragment = this.fragment;
        switch (this.kind) {
            case 0:
                ((EditText) rechargeAgencyFragment.getStepUser().panel).setText("");
                rechargeAgencyFragment.searchUsers("");
                return;
            case 1:
                // Once a sale response exists, the sheet closes; before that, this returns to the
                // amount step.
                if (rechargeAgencyFragment.saleResponse != null) {
                    rechargeAgencyFragment.dismiss();
                    return;
                } else {
                    rechargeAgencyFragment.setStep(ActionType.AMOUNT);
                    return;
                }
            case 2:
                rechargeAgencyFragment.dismiss();
                return;
            case 3:
                rechargeAgencyFragment.dismiss();
                return;
            case 4:
                // Back handling by step ordinal: 0 closes the sheet, 1 returns to the user step, 2
                // closes the sheet, and any further ordinal throws NoBranchException.
                int ordinal = rechargeAgencyFragment.step.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoBranchException(0);
                        }
                        rechargeAgencyFragment.dismiss();
                        return;
                    }
                    rechargeAgencyFragment.setStep(ActionType.USER);
                    return;
                }
                rechargeAgencyFragment.dismiss();
                return;
            case 5:
                rechargeAgencyFragment.setStep(ActionType.USER);
                return;
            default:
                SearchUserItem searchUserItem = rechargeAgencyFragment.agencyInfo;
                // Submit needs a selected user and no sale already in progress.
                if (searchUserItem != null && !rechargeAgencyFragment.inProgress) {
                    long j = rechargeAgencyFragment.enteredAmount;
                    // The amount must lie in 1..balance; with a balance of 1000, 0 or 1200 is
                    // ignored and 500 goes ahead.
                    if (j > 0 && j <= rechargeAgencyFragment.balance) {
                        // inProgress is set and the amount state refreshed before the job starts,
                        // so a second tap is rejected by the check above.
                        rechargeAgencyFragment.inProgress = true;
                        rechargeAgencyFragment.updateAmountState();
                        // The sale job runs in the fragment's lifecycle scope with the chosen
                        // user.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(rechargeAgencyFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CreateDiamondSaleJob(searchUserItem, rechargeAgencyFragment, null));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
