/*
 * Click handler for the recharge agency wallet activity, with kind choosing the action. Kind 0
 * finishes the activity. Every other kind opens the ledger logs screen using an intent that
 * RechargeLedgerLabels builds.
 */
package app.recharge.agency;

import android.view.View;

import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity;
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyWalletActivity;

public final class WalletActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final RechargeAgencyWalletActivity activity;

    public WalletActivityClickListener(RechargeAgencyWalletActivity rechargeAgencyWalletActivity, int i) {
        this.kind = i;
        this.activity = rechargeAgencyWalletActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RechargeAgencyWalletActivity rechargeAgencyWalletActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = RechargeAgencyWalletActivity.DEFAULT_PAGE;
                rechargeAgencyWalletActivity.finish();
                return;
            default:
                int i2 = RechargeAgencyWalletActivity.DEFAULT_PAGE;
                int i3 = RechargeAgencyLogsActivity.DEFAULT_PAGE;
                // The activity itself serves as the Context for building the intent.
                rechargeAgencyWalletActivity.startActivity(RechargeLedgerLabels.INSTANCE.createLogsIntent(rechargeAgencyWalletActivity));
                return;
        }
    }
}
