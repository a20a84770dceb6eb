/*
 * DialogInterface click listener for AnalyticsConsentDialog: mode 0 calls
 * setAnalyticsEnabled(true) and any other mode calls setAnalyticsEnabled(false). The button index
 * passed to onClick is ignored, so the mode alone decides the result.
 */
package app.settings.ui;

import android.content.DialogInterface;

public final class ConsentDialogClickListener implements DialogInterface.OnClickListener {
    public ConsentDialogClickListener(AnalyticsConsentDialog fragment, int i) {
        this.mode = i;
        this.dialog = fragment;
    }
    public final int mode;
    public final AnalyticsConsentDialog dialog;
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
                switch (this.mode) {
                    case 0:
                        dialog.setAnalyticsEnabled(true);
                        return;
                    default:
                        dialog.setAnalyticsEnabled(false);
                        return;
                }
        }
}
