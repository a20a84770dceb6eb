package app.settings.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R

/**
 * One row of the settings screen (res/layout/item_settings_row.xml), under the names
 * SettingsActivity.bindSettingsRow fills: [primary] the icon, [secondary] the whole row (it takes
 * the click), [tertiary] the title, and [extra] a value at the row's end (the language row shows the
 * current language there).
 */
class SettingsRowBinding(
    val secondary: View,
    val primary: ImageView,
    val tertiary: TextView,
    val extra: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(row: View): SettingsRowBinding = SettingsRowBinding(
            row,
            row.findViewById(R.id.settings_row_icon),
            row.findViewById(R.id.settings_row_title),
            row.findViewById(R.id.settings_row_value),
        )
    }
}
