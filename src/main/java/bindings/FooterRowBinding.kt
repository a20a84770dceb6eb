package bindings

import android.view.View
import android.widget.LinearLayout

/**
 * The invite screen's first footer row (layout/activity_dordemex_invite, `dordemex_invite_footer1`), bound with the
 * screen's other views; no member of it is read.
 */
class FooterRowBinding(val root: LinearLayout) {
    companion object {
        @JvmStatic
        fun bind(view: View): FooterRowBinding = FooterRowBinding(view as LinearLayout)
    }
}
