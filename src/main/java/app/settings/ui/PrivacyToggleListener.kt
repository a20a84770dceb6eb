/*
 * Reacts to the privacy screen's switches by kind. Kind 0 sends the ranking stealth choice through
 * updateRankingStealth in a coroutine on the activity's lifecycle scope, unless the activity's
 * ignoreToggleEvents flag is set. Any other kind stores the data consent choice with
 * ConsentManager and, when consent is granted, applies it and activates app-event logging if
 * processing is allowed.
 */
package app.settings.ui

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.analytics.ConsentManager
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import kotlinx.coroutines.launch
import com.facebook.appevents.AppEventsLogger

class PrivacyToggleListener(private val activity: PrivacySettingsActivity, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                when (kind) {
                    0 -> if (!activity.ignoreToggleEvents) {
                        activity.lifecycleScope.launch { updateRankingStealth(activity, isChecked) }
                    }
                    else -> {
                        ConsentManager.setConsent(activity, isChecked)
                        // Turning the switch off only stores the choice; nothing applied earlier
                        // is undone here.
                        if (isChecked) {
                            ConsentManager.applyConsent(activity.application)
                            if (ConsentManager.canProcessData(activity.application)) {
                                // runCatching keeps a failure to start logging from reaching the
                                // switch.
                                runCatching { AppEventsLogger.activateApp(activity.application, null) }
                            }
                        }
                    }
                }
            }
    }
