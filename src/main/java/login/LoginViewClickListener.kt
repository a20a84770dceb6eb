/*
 * Handles clicks on the login screen, with action choosing what a click does. Action 0 opens phone
 * login only if ensureTermsAccepted returns true, 1 shows a language picker popup under the
 * clicked view, and any other value opens the support page. The secondary constructor ignores its
 * binding and passes action 2, so listeners built with it always take the support branch.
 */
package login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.solvifen.app.R
import app.language.AppLanguage
import app.locale.LocaleUtil
import app.vip.center.ActionClickListener
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.auth.PhoneLoginActivity
import databinding.ActivityLoginBinding

class LoginViewClickListener(private val activity: LoginActivity, private val action: Int) : View.OnClickListener {

    constructor(binding: ActivityLoginBinding, activity: LoginActivity) : this(activity, 2)

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Opens the phone login screen once the check passes
                if (activity.ensureTermsAccepted()) {
                    activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                }
            }
            1 -> {
                // Language picker popup
                val popupView = LayoutInflater.from(activity).inflate(com.solvifen.app.R.layout.popup_picker, null, false)

                val arBtn = popupView.findViewById<TextView>(com.solvifen.app.R.id.popup_ar)
                val enBtn = popupView.findViewById<TextView>(com.solvifen.app.R.id.ex)
                val deBtn = popupView.findViewById<TextView>(com.solvifen.app.R.id.popup_de)
                val trBtn = popupView.findViewById<TextView>(com.solvifen.app.R.id.popup_tr)

                val tabMap = mapOf(
                    AppLanguage.ARABIC to arBtn,
                    AppLanguage.ENGLISH to enBtn,
                    AppLanguage.GERMAN to deBtn,
                    AppLanguage.TURKISH to trBtn
                )

                val currentLang = LocaleUtil.getAppLanguage(activity)
                // getValue throws NoSuchElementException if the current app language is not one of
                // the four keys in tabMap.
                val activeBtn = tabMap.getValue(currentLang)
                activeBtn.setTextColor(Color.WHITE)
                activeBtn.setBackgroundResource(R.drawable.room_member_viewer_bg)

                // The last argument makes the popup focusable; with a background set and
                // isOutsideTouchable true, a tap outside closes it.
                val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popup.isOutsideTouchable = true
                // Converts 12 dp to pixels, e.g. 36 px at density 3.
                popup.elevation = activity.resources.displayMetrics.density * 12f

                tabMap.forEach { (lang, btn) ->
                    btn.text = lang.label
                    // Button text comes from each language's label, and each button's handler is
                    // built with the popup, the activity and that language.
                    btn.setOnClickListener(ActionClickListener(popup, activity, lang, 13))
                }

                // Shows the popup 4 dp below the anchor, truncated to whole pixels: at density
                // 2.75 that is 11 px.
                popup.showAsDropDown(
                    view, 0,
                    (4 * activity.resources.displayMetrics.density).toInt(),
                    Gravity.START
                )
            }
            else -> {
                // Opens the support page
                runCatching {
                    val url = "https://app.example/support"
                    // Inside runCatching, so a failure to start the intent, such as no app able to
                    // open it, is dropped instead of crashing.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                }
            }
        }
    }
}
