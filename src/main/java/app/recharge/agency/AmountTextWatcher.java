/*
 * Feeds edits from the recharge agency sale sheet back into the fragment, with kind choosing the
 * field. Kind 0 turns the amount text into a number, stores it as enteredAmount and refreshes the
 * amount state. Any other kind drives the user search. Only afterTextChanged does work; the other
 * two callbacks return at once for every kind.
 */
package app.recharge.agency;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;


import support.SqlCipherLoader;

public final class AmountTextWatcher implements TextWatcher {
    public final int kind;
    public final RechargeAgencyFragment fragment;

    public AmountTextWatcher(RechargeAgencyFragment rechargeAgencyFragment, int i) {
        this.kind = i;
        this.fragment = rechargeAgencyFragment;
    }

    private final void onChangeStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeCount(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                // A null Editable is treated as empty text, so the amount becomes 0.
                String obj = editable != null ? editable.toString() : null;
                if (obj == null) {
                    obj = "";
                }
                RechargeAgencyFragment rechargeAgencyFragment = this.fragment;
                rechargeAgencyFragment.getClass();
                StringBuilder sb = new StringBuilder();
                String obj2 = kotlin.text.StringsKt.trim((CharSequence) obj).toString();
                // Keeps only digit characters, so " 1,250 " becomes "1250" and the amount becomes
                // 1250.
                for (int i = 0; i < obj2.length(); i++) {
                    char charAt = obj2.charAt(i);
                    if (Character.isDigit(charAt)) {
                        sb.append(charAt);
                    }
                }
                String sb2 = sb.toString();
                Long l = 0L;
                // Empty digits leave the amount at 0; a digit string too long for a long, such as
                // twenty nines, makes toLongOrNull return null and also falls back to 0.
                if (sb2.length() != 0) {
                    Long parseLong = kotlin.text.StringsKt.toLongOrNull(sb2);
                    l = parseLong != null ? parseLong : 0L;
                }
                rechargeAgencyFragment.enteredAmount = l.longValue();
                rechargeAgencyFragment.updateAmountState();
                return;
            default:
                String obj3 = editable != null ? editable.toString() : null;
                if (obj3 == null) {
                    obj3 = "";
                }
                RechargeAgencyFragment rechargeAgencyFragment2 = this.fragment;
                SqlCipherLoader stepUser = rechargeAgencyFragment2.getStepUser();
                ((ImageButton) stepUser.sibling).setVisibility(obj3.length() == 0 ? 8 : 0);
                // The raw, untrimmed text is passed on, so an emptied field also triggers a search
                // with "".
                rechargeAgencyFragment2.searchUsers(obj3);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
