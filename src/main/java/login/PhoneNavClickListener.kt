package login

import android.view.View
import android.app.Activity

/**
 * The phone screens' navigation (phone code and phone password sign-in): mode 0 is the back icon; modes 1 and 2 are the other sign-in
 * options (Google, Facebook), which run on the sign-in screen, so they return to it.
 */
class PhoneNavClickListener(
    private val activity: Activity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every mode leaves the phone screen; the sign-in screen it was opened from is below it.
        activity.finish()
    }
}
