package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.core.ui.accessibility.AccessibleNestedScrollView

/**
 * Views of a VIP level page (the layout VipLevelAdapter inflates, 0x7f0d01e9): the badge with its
 * animation, the elite privilege card (its own binding, read by VipLevelAdapter), the privilege grid
 * and the level labels. [layoutType] is the page layout the binding was built for (10).
 */
class AgencyPicker(
    val root: View,
    val eliteCard: Any,
    val badgeIcon: ImageView,
    val scrollView: AccessibleNestedScrollView,
    val privilegeList: FullHeightRecyclerView,
    val badgeSvga: SVGAImageView,
    val currentLabel: TextView,
    val progressLabel: TextView,
    val layoutType: Int,
)
