package app.reward.upload;

import android.view.View;

import app.voucher.ManageAction;

/**
 * Both kinds do the same thing and pass the item to the adapter's onActionTap callback.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RewardsAdapter presenter;
    public final ManageAction item;

    public ItemClickListener(RewardsAdapter rewardsAdapter, ManageAction manageAction, int kind) {
        this.kind = kind;
        this.presenter = rewardsAdapter;
        this.item = manageAction;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.presenter.onActionTap.invoke(this.item);
                return;
            default:
                this.presenter.onActionTap.invoke(this.item);
                return;
        }
    }
}
