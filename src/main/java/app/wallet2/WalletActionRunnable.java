/*
 * Runs one of several UI actions on a WalletActivity, chosen by the action code given at
 * construction. The action is either a cold-open log entry, opening the withdraw flow, or a short
 * or long toast of a fixed string resource.
 */
package app.wallet2;

import android.widget.Toast;

import com.solvifen.app.feature.wallet.WalletActivity;

import java.util.LinkedHashMap;

public final class WalletActionRunnable implements Runnable {
    public final int action;
    public final WalletActivity activity;

    public WalletActionRunnable(WalletActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        WalletActivity activity = this.activity;
        switch (this.action) {
        case 0:
            int marker = WalletActivity.COMPANION_MARKER;
            LinkedHashMap events = AppLog.events;
            // Logs the cached diamond and silver balances and the current tab's enum name in one
            // comma-separated detail string.
            AppLog.record("coldOpen", "cachedDiamonds=" + activity.getDiamondsBalance() +
                    ",cachedSilver=" + activity.getSilverBalance() +
                    ",tab=" + activity.getRecentMode().name());
            break;
        case 1:
            marker = WalletActivity.COMPANION_MARKER;
            // The withdraw flow opens only on a live activity whose state is not saved yet.
            if (!activity.isFinishing() && !activity.isDestroyed() && !activity.getSupportFragmentManager().isStateSaved()) {
                activity.openWithdrawFlow();
            }
            break;

        case 2:
            marker = WalletActivity.COMPANION_MARKER;
            // Action 2 shows its own string with the short duration.
            Toast.makeText(activity, activity.getString(2131890447), Toast.LENGTH_SHORT).show();
            break;

        case 3:
            marker = WalletActivity.COMPANION_MARKER;
            Toast.makeText(activity, activity.getString(2131890352), Toast.LENGTH_LONG).show();
            break;

        case 4:
            marker = WalletActivity.COMPANION_MARKER;
            // Actions 4 and 5 show the same string briefly. Action 3 and any unknown code show
            // another string for the long duration.
            Toast.makeText(activity, activity.getString(2131890445), Toast.LENGTH_SHORT).show();
            break;

        case 5:
            Toast.makeText(activity, activity.getString(2131890445), Toast.LENGTH_SHORT).show();
            break;

        default:
            Toast.makeText(activity, activity.getString(2131890352), Toast.LENGTH_LONG).show();
        }
    }
}
