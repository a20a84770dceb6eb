package app.levels2

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.levels.ui.LevelProgressBarView

/**
 * Views of res/layout/fragment_levels.xml (LevelsFragment): the pull-to-refresh layout around the
 * scrolling page (the level ring with its glow, the progress bar, title and hint, the badge strip
 * or the header, the list of level rows) and the refresh indicator above it.
 */
class FragmentLevelsBinding(
    val frameContainer: FrameLayout,
    val refreshLayout: PullRefreshLayout,
    val scrollView: NestedScrollView,
    val containerView: LinearLayout,
    val progressView: FrameLayout,
    val avatarView: CircularProgressIndicator,
    val badgeView: CircularProgressIndicator,
    val barView: LevelProgressBarView,
    val titleView: TextView,
    val vipBadge: TextView,
    val contentLayout: LinearLayout,
    val recyclerHolder: RecyclerView,
    val headerLayout: LinearLayout,
    val listView: RecyclerView,
    val frameTwo: FrameLayout,
    val contentHolder: ContentHolder,
) {
    /** The frame holding the refresh wave. */
    class ContentHolder(val root: FrameLayout)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentLevelsBinding {
            val root = view as FrameLayout
            return FragmentLevelsBinding(
                root,
                root.findViewById(R.id.refreshLayout),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.containerView),
                root.findViewById(R.id.progressView),
                root.findViewById(R.id.avatarView),
                root.findViewById(R.id.badgeView),
                root.findViewById(R.id.barView),
                root.findViewById(R.id.titleView),
                root.findViewById(R.id.vipBadge),
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.recyclerHolder),
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.listView),
                root.findViewById(R.id.frameTwo),
                ContentHolder(root.findViewById(R.id.contentHolder)),
            )
        }
    }
}
