/*
 * Wraps an inflated banner view: bind casts it to LinearLayout and finds the icon, text and action
 * children by id, so the layout must keep that root type and those ids.
 */
package ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/layout_status_banner.xml, the banner that StatusBarController shows and hides. */
class StatusBannerBinding(
    val root: LinearLayout,
    val icon: ImageView,
    val subtitle: TextView,
    val action: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): StatusBannerBinding {
            val root = view as LinearLayout
            // The subtitle field holds the view with id status_banner_text.
            return StatusBannerBinding(
                root,
                root.findViewById(R.id.status_banner_icon),
                root.findViewById(R.id.status_banner_text),
                root.findViewById(R.id.status_banner_action),
            )
        }
    }
}
