/*
 * Handles the phone-binding screen's clicks by kind: 0 closes the screen, 1 opens a country picker
 * whose choice goes to DispatchLambda kind 0, and any other value submits. A submission needs no
 * submit already running, a session user, a phone that forms a code target and a code of at least
 * four digits. Only then does it show loading and call submitPhone in the activity's lifecycle
 * scope.
 */
package app.settings.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import kotlinx.coroutines.launch
import login.FilterController
import ui.sheet.DialogShowHelper

internal class PhoneBindingClick (
    private val activity: PhoneBindingActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                val picker = FilterController().apply {
                    // The picker keeps a function reference to a DispatchLambda bound to this
                    // activity, so the picked country reaches the activity through it.
                    onCountryPicked = DispatchLambda(this@PhoneBindingClick.activity, 0)::invoke
                }
                DialogShowHelper.show(
                    picker,
                    activity.supportFragmentManager,
                    "country_picker_settings_phone"
                )
            }

            else -> {
                // While submitting is true, the click is ignored. This method never sets that flag
                // itself.
                if (!activity.submitting) {
                    val user2 = UserSession2.getUserId(activity)
                    // Without a session user, the session-conflict message is shown and the screen
                    // closes.
                    if (user2 != null) {
                        val request = activity.codeTarget()
                        // A null target means the entered phone cannot form a request. The phone
                        // field shows the error and no code is checked or sent.
                        if (request == null) {
                            activity.showPhoneError(activity.getString(R.string.phone_binding_invalid_phone))
                        } else {
                            val digits = activity.codeField.getPhoneDigits()
                            // Codes shorter than four digits are rejected on the code field before
                            // any request. For example, "123" fails and "1234" passes.
                            if (digits.length < 4) {
                                activity.codeField.showError(activity.getString(R.string.phone_binding_invalid_code))
                            } else {
                                // Loading is turned on before the coroutine starts, so the screen
                                // reflects the submit at once.
                                activity.setLoading(true)
                                activity.lifecycleScope.launch {
                                    activity.submitPhone(user2, request, digits)
                                }
                            }
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.login_multi_session_conflict),
                            Toast.LENGTH_SHORT
                        ).show()
                        activity.finish()
                    }
                }
            }
        }
    }
}
