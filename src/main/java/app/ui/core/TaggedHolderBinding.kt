package app.ui.core

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.solvifen.app.R

/**
 * Views of res/layout/tagged_holder.xml: the friend picker's recent users strip (FramesAdapter kind 3),
 * a horizontal scroller whose row holds one avatar per recent user.
 */
class TaggedHolderBinding(val scrollView: HorizontalScrollView, val container: LinearLayout) {
    companion object {
        @JvmStatic
        fun bind(view: View): TaggedHolderBinding =
            TaggedHolderBinding(view as HorizontalScrollView, view.findViewById(R.id.tagged_holder_container))
    }
}
