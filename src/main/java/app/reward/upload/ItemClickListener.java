/*
 * Forwards a tap on a rewards list row to the adapter's onActionTap callback, passing the
 * ManageAction bound to that row. Both branches of the switch do the same thing, so every kind
 * invokes the same callback.
 */
package app.reward.upload;

import android.view.View;

import app.voucher.ManageAction;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RewardsAdapter adapter;
    public final ManageAction item;

    public ItemClickListener(RewardsAdapter rewardsAdapter, ManageAction manageAction, int kind) {
        this.kind = kind;
        this.adapter = rewardsAdapter;
        this.item = manageAction;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // onActionTap is read when the tap happens, not when the listener is built.
                this.adapter.onActionTap.invoke(this.item);
                return;
            default:
                this.adapter.onActionTap.invoke(this.item);
                return;
        }
    }
}
