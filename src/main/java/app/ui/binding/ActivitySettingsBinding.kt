package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.settings.ui.SettingsRowBinding
import com.solvifen.app.R

/**
 * Views of res/layout/activity_settings.xml (SettingsActivity), under the names the screen uses:
 * the top bar [panel] with its back button [progressArea], the seven rows (account security,
 * privacy, blacklist, language, help center, feedback, about) and the log-out button
 * [actionPanel].
 */
class ActivitySettingsBinding(
    val root: LinearLayout,
    val panel: LinearLayout,
    val progressArea: ImageView,
    val secondaryText: SettingsRowBinding,
    val footer: SettingsRowBinding,
    val extraSlot: SettingsRowBinding,
    val frameRoot: SettingsRowBinding,
    val listView: SettingsRowBinding,
    val header: SettingsRowBinding,
    val primaryText: SettingsRowBinding,
    val actionPanel: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySettingsBinding {
            val root = inflater.inflate(R.layout.activity_settings, null, false) as LinearLayout
            fun row(id: Int) = SettingsRowBinding.bind(root.findViewById<View>(id))
            return ActivitySettingsBinding(
                root,
                root.findViewById(R.id.settings_top_bar),
                root.findViewById(R.id.settings_back),
                row(R.id.settings_row_account_security),
                row(R.id.settings_row_privacy),
                row(R.id.settings_row_blacklist),
                row(R.id.settings_row_language),
                row(R.id.settings_row_help),
                row(R.id.settings_row_feedback),
                row(R.id.settings_row_about),
                root.findViewById(R.id.settings_logout),
            )
        }
    }
}
