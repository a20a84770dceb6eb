package binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of the elite privilege card on a VIP level page (VipLevelAdapter looks each one up by id).
 * VipLevelAdapter had named the shared merged binding `files.WithdrawSelectionBinding` for it.
 * [layoutType] is the card layout the binding was built for (5).
 */
class VipEliteCardBinding(
    val root: FrameLayout,
    val indicator: ImageView,
    val card: LinearLayout,
    val icon: ImageView,
    val content: TextView,
    val action: TextView,
    val title: TextView,
    val layoutType: Int,
)
