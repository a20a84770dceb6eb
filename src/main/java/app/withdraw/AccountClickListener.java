/*
 * Click handler for a withdraw account row, where one class serves two buttons. The kind chosen at
 * construction decides whether a tap hands the account to the view holder's select callback or to
 * its actions callback.
 */
package app.withdraw;

import android.view.View;

import com.solvifen.app.core.network.model.WithdrawAccountDto;

public final class AccountClickListener implements View.OnClickListener {
    public final int kind;
    public final WithdrawAccountViewHolder owner;
    public final WithdrawAccountDto account;

    public AccountClickListener(WithdrawAccountViewHolder withdrawAccountViewHolder, WithdrawAccountDto account, int i) {
        this.kind = i;
        this.owner = withdrawAccountViewHolder;
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 selects; every other value, not just 1, goes to the actions callback.
        switch (this.kind) {
            case 0:
                this.owner.getOnSelect().invoke(this.account);
                break;
            default:
                this.owner.getOnActions().invoke(this.account);
                break;
        }
    }
}
