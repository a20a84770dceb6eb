/*
 * TextWatcher bound to the password activity that asks it to recompute its password checks after
 * each edit of the field it is attached to. The per-instance type only picks a branch in
 * afterTextChanged, and both branches end in the same call.
 */
package app.agency.portal;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity;

public final class PasswordTextWatcher implements TextWatcher {
    public final int type;
    public final DordeMexPortalPasswordActivity localActivity;

    public PasswordTextWatcher(DordeMexPortalPasswordActivity activity, int type) {
        this.type = type;
        this.localActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int type = this.type;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        int type = this.type;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after the Editable already holds the new text, so updatePasswordChecks sees the
        // edited value; the before and on callbacks do no work.
        int type = this.type;
        if (type == 0) {
            int initMarker = DordeMexPortalPasswordActivity.INIT_MARKER;
            this.localActivity.updatePasswordChecks();
        } else {
            int initMarker = DordeMexPortalPasswordActivity.INIT_MARKER;
            this.localActivity.updatePasswordChecks();
            return;
        }
    }

    private void skipBeforeFirst(int start, int count, int after, CharSequence charSequence) {
    }

    private void skipChangeFirst(int start, int count, int after, CharSequence charSequence) {
    }

    private void skipBeforeSecond(int start, int count, int after, CharSequence charSequence) {
    }

    private void skipChangeSecond(int start, int count, int after, CharSequence charSequence) {
    }
}
