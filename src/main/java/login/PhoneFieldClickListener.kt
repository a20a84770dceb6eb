package login

import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * The support icon of the phone screens: mode 0 on the phone screen, 1 on the phone-and-password
 * screen. Both open the support page, as the sign-in screen's support action does.
 */
class PhoneFieldClickListener(private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        runCatching {
            val url = "https://app.example/support"
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
