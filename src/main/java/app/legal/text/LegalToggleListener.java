/*
 * Click handler that flips the checked state of a LegalAgreementView, redraws its check icon, and
 * then reports the new state to the view's listener if one is set. Both kind values run the same
 * steps.
 */
package app.legal.text;

import kotlin.jvm.functions.Function1;

import android.view.View;

import com.solvifen.app.core.ui.legal.LegalAgreementView;

public final class LegalToggleListener implements View.OnClickListener {
    public final int kind;
    public final LegalAgreementView legalView;

    public LegalToggleListener(LegalAgreementView legalAgreementView, int i) {
        this.kind = i;
        this.legalView = legalAgreementView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LegalAgreementView legalAgreementView = this.legalView;
        switch (this.kind) {
            case 0:
                int i = LegalAgreementView.DEFAULT_FLAGS;
                // The state is flipped before updateCheckIcon so the icon shows the new value; for
                // example, unchecked becomes checked and the listener receives true.
                legalAgreementView.setChecked(!legalAgreementView.isChecked());
                legalAgreementView.updateCheckIcon();
                Function1 listener = legalAgreementView.getOnCheckedChangeListener();
                // With no listener set, the click still toggles the view; only the notification is
                // skipped.
                if (listener != null) {
                    listener.invoke(legalAgreementView.isChecked());
                    return;
                }
                return;
            default:
                int i2 = LegalAgreementView.DEFAULT_FLAGS;
                // Same toggle, icon refresh and notification order as kind 0.
                legalAgreementView.setChecked(!legalAgreementView.isChecked());
                legalAgreementView.updateCheckIcon();
                Function1 listener2 = legalAgreementView.getOnCheckedChangeListener();
                if (listener2 != null) {
                    listener2.invoke(legalAgreementView.isChecked());
                    return;
                }
                return;
        }
    }
}
