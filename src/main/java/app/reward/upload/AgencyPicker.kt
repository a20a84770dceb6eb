package app.reward.upload

import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of a rewards tab page (the layout TabAdapter inflates, 0x7f0d0251): the list, its empty
 * state and the filter chips. [layoutType] is the page layout the binding was built for (11).
 */
class AgencyPicker(
    val root: FrameLayout,
    val emptyBody: TextView,
    val emptyIcon: ImageView,
    val emptyState: LinearLayout,
    val emptyTitle: TextView,
    val filterChips: LinearLayout,
    val filterScroll: HorizontalScrollView,
    val list: RecyclerView,
    val layoutType: Int,
)
