/*
 * Click listener for an agency card. Kind 0 invokes the binder's tracker with no argument, and any
 * other kind passes the binder's current agency to its colors callback.
 */
package app.mirolix;

import android.view.View;

import com.solvifen.app.core.network.model.MiroLixAgencyDto;

public final class AgencyClickListener implements View.OnClickListener {
    public final int kind;
    public final AgencyCardBinder binder;

    public AgencyClickListener(AgencyCardBinder agencyCardBinder, int i) {
        this.kind = i;
        this.binder = agencyCardBinder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.binder.tracker.invoke();
                return;
            default:
                AgencyCardBinder agencyCardBinder = this.binder;
                // The agency is read at click time. If the binder has no agency yet, the tap is
                // ignored rather than passing null on.
                MiroLixAgencyDto miroLixAgencyDto = agencyCardBinder.agency;
                if (miroLixAgencyDto != null) {
                    agencyCardBinder.colors.invoke(miroLixAgencyDto);
                    return;
                }
                return;
        }
    }
}
