/*
 * Steps a PrizeDetailFragment's quantity down by one for kind 0, or up by one for any other kind,
 * and passes along the slot the listener was made for.
 */
package app.reward.upload;

import android.view.View;

public final class PageStepListener implements View.OnClickListener {
    public final int kind;
    public final PrizeDetailFragment owner;
    public final int slot;

    public PageStepListener(PrizeDetailFragment errorState, int i, int kind) {
        this.kind = kind;
        this.owner = errorState;
        this.slot = i;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PrizeDetailFragment errorState = this.owner;
                // The new value is passed on unchecked. For example, quantity 3 gives
                // updateQuantity(2, slot).
                errorState.updateQuantity(errorState.getQuantity() - 1, slot);
                return;
            default:
                PrizeDetailFragment errorState2 = this.owner;
                errorState2.updateQuantity(errorState2.getQuantity() + 1, slot);
                return;
        }
    }
}
