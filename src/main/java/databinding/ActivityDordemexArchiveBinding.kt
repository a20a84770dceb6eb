package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.bridge2.SkeletonBinding
import app.dispatch4.ToolbarBinding
import app.ui.binding.ChipsBinding
import app.ui.binding.ImageTextItemBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_dordemex_archive.xml (archive.DordeMexArchiveActivity). */
class ActivityDordemexArchiveBinding(
    val root: FrameLayout,
    val toolbar: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val header: FrameLayout,
    val scrollView: NestedScrollView,
    val dualView: DualView,
    val avatar: ImageTextItemBinding,
    val emptyAvatar: EmptyAvatar,
    val periodContainer: LinearLayout,
    val loadingSkeleton: View,
    val imageTextRow: StatusBannerBinding,
    /** The first load's placeholder (its delegate is the DordeMexSkeletonLayout). */
    val skeleton: SkeletonBinding,
    /** The failed first load's row; a tap retries. */
    val avatarRow: View,
    /** Everything the loaded state shows (badge, empty panel, period list). */
    val container: LinearLayout,
    /** Shown instead of the period rows when there is no settlement yet (icon, title, hint). */
    val chips: ChipsBinding,
) {
    /** The pull-refresh progress dots. */
    class DualView(val container: View)

    /** The period list's section, shown while there are settlements. */
    class EmptyAvatar(val root: LinearLayout)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDordemexArchiveBinding {
            val root = inflater.inflate(R.layout.activity_dordemex_archive, null, false) as FrameLayout
            val badge = root.findViewById<LinearLayout>(R.id.archive_active_badge)
            return ActivityDordemexArchiveBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.archive_toolbar)),
                root.findViewById(R.id.archive_refresh),
                root.findViewById(R.id.archive_refresh_content),
                root.findViewById(R.id.archive_scroll),
                DualView(root.findViewById(R.id.archive_refresh_dots)),
                ImageTextItemBinding(
                    badge,
                    badge.findViewById(R.id.archive_active_badge_icon),
                    badge.findViewById(R.id.archive_active_badge_label),
                    0,
                ),
                EmptyAvatar(root.findViewById(R.id.archive_list)),
                root.findViewById(R.id.archive_periods),
                root.findViewById(R.id.archive_loading_more),
                StatusBannerBinding.bind(root.findViewById(R.id.archive_banner)),
                SkeletonBinding(root.findViewById<View>(R.id.archive_skeleton)),
                root.findViewById(R.id.archive_error),
                root.findViewById(R.id.archive_content),
                ChipsBinding.bind(root.findViewById(R.id.archive_empty)),
            )
        }
    }
}
