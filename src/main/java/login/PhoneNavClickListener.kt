package login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solvifen.app.feature.auth.LoginActivity

/**
 * The phone screens' navigation (phone code and phone password sign-in): mode 0 is the back icon; modes 1 and 2 are the
 * Google and Facebook cards, which run the sign-in screen's own buttons: that screen, below the phone screens, comes
 * back to the top (closing them) and presses the button.
 */
class PhoneNavClickListener(
    private val activity: Activity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (mode == 1 || mode == 2) {
            activity.startActivity(
                Intent(activity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(LoginActivity.EXTRA_SIGN_IN_BUTTON, mode - 1)
            )
        }
        // Every mode leaves the phone screen.
        activity.finish()
    }
}
