/*
 * Shows a toast on a WalletActivity that reports a billing response code, and kind chooses the
 * message and duration. Kind 0 shows one string resource briefly and kind 1 shows another briefly.
 * Any other kind shows that second string for the long duration.
 */
package app.wallet2;

import android.content.Context;
import android.widget.Toast;

import com.solvifen.app.feature.wallet.WalletActivity;

public final class WalletToastRunnable implements Runnable {
    public final int kind;
    public final WalletActivity activity;
    public final com.android.billingclient.api.BillingResult amount;

    public WalletToastRunnable(WalletActivity activity, com.android.billingclient.api.BillingResult amount, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void run() {
        Context context = this.activity;
        com.android.billingclient.api.BillingResult amount = this.amount;
        switch (this.kind) {
        case 0:
            int marker = WalletActivity.COMPANION_MARKER;
            // The response code is turned into text with String.valueOf and fills the string
            // resource's format argument.
            Toast.makeText(context, context.getString(2131890449, String.valueOf(amount.getResponseCode())), Toast.LENGTH_SHORT).show();
            break;
        case 1:
            marker = WalletActivity.COMPANION_MARKER;
            Toast.makeText(context, context.getString(2131890350, String.valueOf(amount.getResponseCode())), Toast.LENGTH_SHORT).show();
            break;
        default:
            marker = WalletActivity.COMPANION_MARKER;
            Toast.makeText(context, context.getString(2131890350, String.valueOf(amount.getResponseCode())), Toast.LENGTH_LONG).show();
        }
    }
}
