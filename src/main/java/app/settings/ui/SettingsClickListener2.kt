package app.settings.ui

import android.view.View
import app.locale.LocaleUtil
import com.solvifen.app.feature.settings.ui.LanguageSettingsActivity

/** Kind 0 closes the screen; any other kind applies the selected language first. */
class SettingsClickListener2(val activity: LanguageSettingsActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 leaves without applying the selection.
            0 -> activity.finish()
            else -> {
                val lang = activity.selectedLanguage
                // The locale is applied before finish so it takes effect when the screen closes.
                LocaleUtil.setAppLanguage(activity, lang)
                activity.finish()
            }
        }
    }
}
