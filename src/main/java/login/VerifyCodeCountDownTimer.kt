/*
 * Counts down the verification-code cooldown in one-second ticks and writes the remaining time
 * into the action button's text. When the count ends, it re-enables the button and shows the
 * resend label.
 */
package login

import android.os.CountDownTimer
import com.solvifen.app.R
import com.solvifen.app.feature.auth.PhoneVerifyCodeActivity
import java.util.Locale

class VerifyCodeCountDownTimer(
    millisInFuture: Long,
    private val activity: PhoneVerifyCodeActivity
) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        activity.binding.action.isEnabled = true
        activity.binding.action.text = activity.getString(R.string.feature_auth_phone_verify_action_resend)
    }

    override fun onTick(millisUntilFinished: Long) {
        var totalSeconds = millisUntilFinished / 1000
        if (totalSeconds < 0) totalSeconds = 0
        // For example, 3725 s shows "01:02:05", 125 s shows "02:05" and 45 s shows "45".
        val sb = if (totalSeconds >= 3600) {
            val h = totalSeconds / 3600
            val m = (totalSeconds % 3600) / 60
            val s = totalSeconds % 60
            String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        } else if (totalSeconds >= 60) {
            val m = totalSeconds / 60
            val s = totalSeconds % 60
            String.format(Locale.US, "%02d:%02d", m, s)
        } else {
            totalSeconds.toString()
        }
        activity.binding.action.text = sb
    }
}
