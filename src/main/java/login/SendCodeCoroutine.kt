/*
 * Resets the user session with the tag "phone_login_start", then opens the verification-code
 * screen, passing the phone, the dial code and the country flag as extras. The reset always runs
 * before the new screen is started.
 */
package login

import android.content.Intent
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhoneVerifyCodeActivity
import app.session2.UserSession

suspend fun sendCode(
    activity: PhoneLoginActivity,
    phone: String,
    telCode: String,
    country: CountryInfo,
) {
    UserSession.instance.resetSessionFromContext(activity, "phone_login_start")
    val intent = Intent(activity, PhoneVerifyCodeActivity::class.java).apply {
        // The phone login listener passes telCode without its "+"; of the country, only the flag
        // is forwarded, not its ISO code or name.
        putExtra("extra_phone", phone)
        putExtra("extra_tel_code", telCode)
        putExtra("extra_flag", country.flagEmoji)
    }
    activity.startActivity(intent)
}
