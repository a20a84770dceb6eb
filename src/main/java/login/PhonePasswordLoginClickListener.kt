/*
 * Handles taps on the password-login screen. The private constructor takes a mode, and the two
 * public constructors choose it purely by argument order. Mode 0 shows a country picker sheet
 * wired to an ActionDispatcher. Every other mode checks the password, the country and the phone,
 * in that order, then calls the activity's passwordLogin in its lifecycle scope. The first failed
 * check shows a message and ends the tap.
 */
package login

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.vip.center.ActionDispatcher
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import databinding.ActivityBinding
import ui.sheet.DialogShowHelper
import kotlinx.coroutines.launch
import util.ErrorFormatter

class PhonePasswordLoginClickListener private constructor(
    private val mode: Int,
    private val binding: ActivityBinding,
    private val activity: PhonePasswordLoginActivity,
) : View.OnClickListener {

    /**
     * Passing binding first gives mode 1, the login-submit branch; swapping the two arguments
     * silently switches the listener to the country picker.
     */
    constructor(
        binding: ActivityBinding,
        activity: PhonePasswordLoginActivity,
    ) : this(1, binding, activity)

    /**
     * Passing activity first gives mode 0, the country picker.
     */
    constructor(
        activity: PhonePasswordLoginActivity,
        binding: ActivityBinding,
    ) : this(0, binding, activity)

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // A fresh controller per tap; its callback is the dispatcher's invoke bound to
                // this activity and binding.
                val controller = FilterController().apply {
                    onCountryPicked = ActionDispatcher(
                        this@PhonePasswordLoginClickListener.activity,
                        25,
                        this@PhonePasswordLoginClickListener.binding,
                    )::invoke
                }
                DialogShowHelper.show(
                    controller,
                    activity.supportFragmentManager,
                    "country_picker_pwd",
                )
                return
            }

            else -> {
                // The password is read from textInput and trimmed, so input made only of
                // whitespace counts as empty; the phone is read separately from fieldOrIcon.
                val password = (binding.textInput as EditText).text.toString().trim()
                if (password.isEmpty()) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131886169),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                val country = activity.country
                if (country == null) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131886177),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                // Dial code without its leading "+"
                val dial = country.dialCode.removePrefix("+")
                // For example, "+1" becomes "1" before formatting; the same message as the
                // empty-password check is shown when the result is empty.
                val phone = ErrorFormatter.format(
                    raw = (binding.fieldOrIcon as EditText).text.toString(),
                    dial = dial,
                )
                if (phone.isEmpty()) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131886169),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                // The trimmed password, formatted phone and stripped dial code go to passwordLogin
                // together with the binding; the coroutine is cancelled with the activity's
                // lifecycle.
                activity.lifecycleScope.launch {
                    activity.passwordLogin(binding, phone, password, dial)
                }
                return
            }
        }
    }
}
