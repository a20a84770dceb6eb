/*
 * Inflates the agency rank layout and gathers its views into one holder, so the screen reaches
 * each by field instead of by id; the two nested holders group the refresh header's container and
 * the avatar's three views.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/** Views of res/layout/activity_agency_rank.xml (the agency rank screen, AgencyRankActivity). */
class ActivityAgencyRankBinding(
    val root: FrameLayout,
    val pullRefreshLayout: PullRefreshLayout,
    val recyclerView: RecyclerView,
    val refreshHeaderFrame: FrameLayout,
    val refreshHeader: RefreshHeader,
    val toolbar: LinearLayout,
    val topBar: LinearLayout,
    val backButton: ImageView,
    val youPanel: LinearLayout,
    val youRank: TextView,
    val avatar: Avatar,
    val youName: TextView,
    val youAgentCode: TextView,
    val youPassword: TextView,
) {
    /** The pull-to-refresh header; its container holds the wave indicator. */
    class RefreshHeader(val container: FrameLayout)

    /** The viewer's avatar in the "You" panel: the picture, or initials over a gradient. */
    class Avatar(val root: FrameLayout, val image: ImageView, val initials: TextView)

    companion object {
        /**
         * Lets Java call inflate as a static method without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAgencyRankBinding {
            // No parent is passed, so the XML root's layout_ attributes build no LayoutParams
            // here; the cast needs the layout's root element to be a FrameLayout.
            val root = inflater.inflate(R.layout.activity_agency_rank, null, false) as FrameLayout
            // Arguments are positional and four share TextView, so they must follow the
            // constructor's order or two views would be swapped silently; nested ids such as
            // container, image and initials are searched from root, taking the first match
            // anywhere in the tree.
            return ActivityAgencyRankBinding(
                root,
                root.findViewById(R.id.pullRefreshLayout),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.refreshHeaderFrame),
                RefreshHeader(root.findViewById(R.id.container)),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.topBar),
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.youPanel),
                root.findViewById(R.id.youRank),
                Avatar(root.findViewById(R.id.avatar), root.findViewById(R.id.image), root.findViewById(R.id.initials)),
                root.findViewById(R.id.youName),
                root.findViewById(R.id.youAgentCode),
                root.findViewById(R.id.youPassword),
            )
        }
    }
}
