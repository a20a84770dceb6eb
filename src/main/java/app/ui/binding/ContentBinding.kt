package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of the pinned title row included in the ticket exchange screen (ScreenBinding's badge slot,
 * FendeViaActivity's `tvPinTitle`): its title, its icon and the indicator under it.
 */
class ContentBinding(
    val root: View,
    val tvTitle: TextView,
    val ivIcon: ImageView,
    val indicator: View,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ContentBinding = ContentBinding(
            view,
            view.findViewById(R.id.pin_title_text),
            view.findViewById(R.id.pin_title_icon),
            view.findViewById(R.id.pin_title_indicator),
        )
    }
}
