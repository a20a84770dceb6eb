/*
 * Inflates the family page and maps its views into fields and four nested holders: the
 * pull-refresh indicator, the stats row, the bottom bar and the loading overlay. The page is a
 * CoordinatorLayout with a collapsing app bar above a pull-refresh scroll view that holds the
 * notice, stats, viewer section, avatars list and rooms list. Unlike a plain inflate, this one
 * takes a parent and an attach flag in the shape of a generated view binding, so it can be placed
 * directly in a container. Every view is resolved once here; the holders group the ones a caller
 * handles together, such as the bottom bar's join controls for visitors and its action row for
 * members.
 */
package databinding

import androidx.core.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.opensource.svgaplayer.SVGAImageView
import com.solvifen.app.R
import com.solvifen.app.core.ui.CountBadgeView
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.user.AvatarFrameView

/** Views of res/layout/activity_family_detail.xml, the family page. */
class ActivityFamilyDetailBinding(
    val root: CoordinatorLayout,
    val appBar: AppBarLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val headerContainer: View,
    val headerBackground: ImageView,
    val avatarFrame: AvatarFrameView,
    val familyNameText: TextView,
    val familyIdText: TextView,
    val levelBadge: View,
    val levelIcon: SVGAImageView,
    val levelText: TextView,
    val levelProgress: ProgressBar,
    val levelProgressText: TextView,
    val memberCountText: TextView,
    val toolbar: Toolbar,
    val backButton: ImageView,
    val toolbarTitle: TextView,
    val settingsButton: ImageView,
    val pullRefresh: PullRefreshLayout,
    val pullRefreshContainer: View,
    val pullRefreshHeader: PullRefreshHeader,
    val scrollView: NestedScrollView,
    val noticeText: TextView,
    val stats: Stats,
    val statusText: TextView,
    val viewerSection: View,
    val joinCard: View,
    val membersButton: View,
    val joinRequestsButton: View,
    val avatarsList: RecyclerView,
    val roomsSection: View,
    /** The rooms section's title; it opens all of the family's rooms. */
    val roomsTitle: View,
    val roomsList: RecyclerView,
    val emptyRooms: TextView,
    val bottomBar: BottomBar,
    val loadingOverlay: LoadingOverlay,
) {
    /** The pull-to-refresh indicator row. */
    class PullRefreshHeader(val indicator: View)

    /** The four figures under the header; the score's cell opens the family ranking. */
    class Stats(val membersValue: TextView, val levelValue: TextView, val weeklyValue: TextView, val scoreValue: TextView, val scoreCell: View)

    /** The bar at the bottom: join controls for visitors, actions for members. */
    class BottomBar(
        val root: View,
        val joinContainer: View,
        val joinButton: MaterialButton,
        val joinHint: TextView,
        val memberActions: View,
        val createRoomAction: View,
        val earningsAction: View,
        val shareAction: View,
        val leaveAction: View,
        val requestBadge: CountBadgeView,
    )

    /** The blocking overlay shown while a load runs. */
    class LoadingOverlay(val loadingView: View)

    /**
     * The companion holds the only builder of this binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFamilyDetailBinding {
            // Passing parent lets the inflater build the root's layout params from that parent's
            // type, while attach stays false so inflate returns the inflated CoordinatorLayout
            // itself; with true it would return parent, and this cast would fail for any parent
            // that is not that root.
            val root = inflater.inflate(R.layout.activity_family_detail, parent, false) as CoordinatorLayout
            // Attaching is done here instead of inside inflate to keep the return value castable;
            // with a null parent the safe call makes a true attachToParent a no-op rather than an
            // error.
            if (attachToParent) parent?.addView(root)
            // Every lookup, including those for the nested Stats and BottomBar holders, searches
            // the whole root rather than the holder's own view, so each id must be unique in the
            // layout or findViewById returns the first match in tree order. For example,
            // joinButton is found from root and not from bottomBar. Holders are built inline in
            // constructor order, and a missing id makes Kotlin's non-null parameter checks fail
            // during inflate instead of at first use.
            return ActivityFamilyDetailBinding(
                root,
                root.findViewById(R.id.appBar),
                root.findViewById(R.id.collapsingToolbar),
                root.findViewById(R.id.headerContainer),
                root.findViewById(R.id.headerBackground),
                root.findViewById(R.id.avatarFrame),
                root.findViewById(R.id.familyNameText),
                root.findViewById(R.id.familyIdText),
                root.findViewById(R.id.levelBadge),
                root.findViewById(R.id.levelIcon),
                root.findViewById(R.id.levelText),
                root.findViewById(R.id.levelProgress),
                root.findViewById(R.id.levelProgressText),
                root.findViewById(R.id.memberCountText),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.toolbarTitle),
                root.findViewById(R.id.settingsButton),
                root.findViewById(R.id.pullRefresh),
                root.findViewById(R.id.pullRefreshContainer),
                PullRefreshHeader(root.findViewById(R.id.stateLayout)),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.noticeText),
                Stats(
                    root.findViewById(R.id.membersValue),
                    root.findViewById(R.id.levelValue),
                    root.findViewById(R.id.weeklyValue),
                    root.findViewById(R.id.scoreValue),
                    root.findViewById(R.id.scoreCell),
                ),
                root.findViewById(R.id.statusText),
                root.findViewById(R.id.viewerSection),
                root.findViewById(R.id.joinCard),
                root.findViewById(R.id.membersButton),
                root.findViewById(R.id.joinRequestsButton),
                root.findViewById(R.id.avatarsList),
                root.findViewById(R.id.roomsSection),
                root.findViewById(R.id.roomsTitle),
                root.findViewById(R.id.roomsList),
                root.findViewById(R.id.emptyRooms),
                BottomBar(
                    root.findViewById(R.id.bottomBar),
                    root.findViewById(R.id.joinContainer),
                    root.findViewById(R.id.joinButton),
                    root.findViewById(R.id.joinHint),
                    root.findViewById(R.id.memberActions),
                    root.findViewById(R.id.createRoomAction),
                    root.findViewById(R.id.earningsAction),
                    root.findViewById(R.id.shareAction),
                    root.findViewById(R.id.leaveAction),
                    root.findViewById(R.id.request_badge),
                ),
                LoadingOverlay(root.findViewById(R.id.loadingView)),
            )
        }
    }
}
