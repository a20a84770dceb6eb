/*
 * Asks the user for analytics consent in a Material alert that can't be dismissed by back or
 * outside taps. Each button gets a ConsentDialogClickListener carrying this fragment and an index,
 * 0 for accept and 1 for decline. setAnalyticsEnabled saves the choice; on acceptance it also
 * applies consent and may start Facebook app-event logging.
 */
package app.settings.ui

import android.app.Dialog
import android.os.Bundle
import app.analytics.ConsentManager
import com.solvifen.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

class AnalyticsConsentDialog : androidx.fragment.app.DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.consent_title)
            .setMessage(R.string.consent_message)
            .setPositiveButton(R.string.consent_accept, ConsentDialogClickListener(this, 0))
            .setNegativeButton(R.string.consent_decline, ConsentDialogClickListener(this, 1))
            .create()
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        // When the fragment is detached there is no activity, so the choice is neither saved nor
        // applied.
        val activity = activity ?: return
        ConsentManager.setConsent(activity, enabled)
        if (enabled) {
            val app = activity.application
            ConsentManager.applyConsent(app)
            // Logging is activated only after consent is applied and ConsentManager then reports
            // that data may be processed.
            if (ConsentManager.canProcessData(app)) {
                // Any exception from either SDK call is dropped here, so the dialog flow
                // continues.
                runCatching {
                    FacebookSdk.getSdkVersion()
                    AppEventsLogger.activateApp(app, null)
                }
            }
        }
    }
}
