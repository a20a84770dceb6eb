/*
 * Handles a click on a license row by passing the license given at construction to the holder's
 * onClaim callback. Kind 0 and every other kind make that same call, so the kind value does not
 * change the result.
 */
package specialid;

import android.view.View;

import com.solvifen.app.core.network.model.SpecialIdLicenseDto;

public final class LicenseClickListener implements View.OnClickListener {
    public final LicenseViewHolder owner;
    public final SpecialIdLicenseDto license;
    public final int kind;

    /**
     * The license is captured here, so a click reports this license object.
     */
    public LicenseClickListener(LicenseViewHolder owner, SpecialIdLicenseDto license, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.license = license;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                LicenseViewHolder owner = this.owner;
                SpecialIdLicenseDto license = this.license;
                owner.onClaim.invoke(license);
                return;
            }
            default: {
                LicenseViewHolder owner = this.owner;
                SpecialIdLicenseDto license = this.license;
                owner.onClaim.invoke(license);
            }
        }
    }
}
