package app.withdraw;

import android.view.View;

/**
 * Click handler that passes a code and a name to the owning detail sheet's copyToClipboard. The
 * kind is stored, but both branches make the same call, so any value behaves alike.
 */
public final class MethodClickListener implements View.OnClickListener {
    public final int kind;
    public final WithdrawalDetailSheet owner;
    public final String code;
    public final String name;

    public MethodClickListener(WithdrawalDetailSheet withdrawalDetailSheet, String str, String str2, int i) {
        this.kind = i;
        this.owner = withdrawalDetailSheet;
        // The first string becomes code and the second name; swapping the arguments swaps what
        // copyToClipboard receives.
        this.code = str;
        this.name = str2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.copyToClipboard(this.code, this.name);
                break;
            default:
                this.owner.copyToClipboard(this.code, this.name);
                break;
        }
    }
}
