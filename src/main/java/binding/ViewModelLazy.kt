package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBindings
import com.solvifen.app.R

/**
 * View binding of the room effects sheet (layout_7f0d00ab) and of its rows (item_effect_setting).
 * For the sheet ([kind] 7) the four slots hold the rows' bindings; for a row ([kind] 0) they hold
 * the icon, the switch, the description and the title.
 */
class ViewModelLazy(
    val root: View,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) {
    companion object {
        /** Binds one settings row; a missing view throws with its resource name. */
        fun bind(row: View): ViewModelLazy {
            var missingId = R.id.effectSettingIcon
            val icon = ViewBindings.findChildViewById<ImageView>(row, missingId)
            if (icon != null) {
                missingId = R.id.effectSettingSwitch
                val switch = ViewBindings.findChildViewById<SwitchCompat>(row, missingId)
                if (switch != null) {
                    missingId = R.id.effectSettingDesc
                    val desc = ViewBindings.findChildViewById<TextView>(row, missingId)
                    if (desc != null) {
                        missingId = R.id.effectSettingTitle
                        val title = ViewBindings.findChildViewById<TextView>(row, missingId)
                        if (title != null) return ViewModelLazy(row, icon, switch, desc, title, 0)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(missingId))
        }
    }
}
