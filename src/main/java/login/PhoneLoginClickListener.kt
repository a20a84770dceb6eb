/*
 * Handles taps on the phone-login screen, with mode choosing the action. Mode 0 opens a country
 * picker sheet whose pick callback is an ActionDispatcher bound to this activity and binding. Mode
 * 1 checks the selected country and the typed number, then runs sendCode in the activity's
 * lifecycle scope. Any other value opens the password-login screen with the typed text and country
 * prefilled. The activity's country is read on every tap rather than captured when the listener is
 * built.
 */
package login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.vip.center.ActionDispatcher
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import databinding.ActivityBinding
import ui.sheet.DialogShowHelper
import kotlinx.coroutines.launch
import util.ErrorFormatter

class PhoneLoginClickListener(
    private val mode: Int,
    private val activity: PhoneLoginActivity,
    private val binding: ActivityBinding,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // A new controller is built on each tap, and its onCountryPicked callback is the
                // dispatcher's invoke, so a pick is handled against this listener's activity and
                // binding.
                val controller = FilterController().apply {
                    onCountryPicked = ActionDispatcher(
                        this@PhoneLoginClickListener.activity,
                        24,
                        this@PhoneLoginClickListener.binding,
                    )::invoke
                }
                // The tag passed here names the sheet inside the activity's fragment manager.
                DialogShowHelper.show(
                    controller,
                    activity.supportFragmentManager,
                    "country_picker",
                )
                return
            }

            1 -> {
                val countryInfo = activity.country
                // With no country selected the tap stops here with a message, before the number
                // field is read.
                if (countryInfo == null) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131886177),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                // Dial code without its leading "+"
                val dial = countryInfo.dialCode.removePrefix("+")
                // For example, dial code "+44" becomes "44", and that value is passed with the raw
                // field text to ErrorFormatter.format; removePrefix leaves a code without "+"
                // unchanged.
                val phone = ErrorFormatter.format(
                    raw = (binding.textInput as EditText).text.toString(),
                    dial = dial,
                )
                // An empty formatted number stops the flow with a message, so sendCode is only
                // reached with a non-empty phone.
                if (phone.isEmpty()) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131886170),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                // The request runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed; the stripped dial code is passed as telCode.
                activity.lifecycleScope.launch {
                    sendCode(
                        activity = activity,
                        phone = phone,
                        telCode = dial,
                        country = countryInfo,
                    )
                }
                return
            }

            else -> {
                val country = activity.country
                // Unlike mode 1 there is no validation here: the text is forwarded even when
                // empty, and null text becomes an empty string.
                val phoneText = (binding.textInput as EditText).text?.toString() ?: ""
                val intent = Intent(activity, PhonePasswordLoginActivity::class.java).apply {
                    putExtra("extra_prefill_phone_raw", phoneText)
                    // Country extras are added only when a country is selected; the raw phone
                    // extra is sent in either case.
                    if (country != null) {
                        putExtra("extra_country_iso", country.isoCode)
                        putExtra("extra_country_dial", country.dialCode)
                        putExtra("extra_country_name", country.name)
                        putExtra("extra_country_flag", country.flagEmoji)
                    }
                }
                activity.startActivity(intent)
                return
            }
        }
    }
}
