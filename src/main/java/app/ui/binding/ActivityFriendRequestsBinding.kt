package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_friend_requests.xml (FriendRequestsActivity), under the names the
 * screen uses: the top bar [headerBinding] with its back button [avatarView], title [titleView] and
 * search-friend button [subtitleView]; the pull-to-refresh layout [bottomView] with its pull header
 * [dividerView] and dots ([footerBinding]); the request list [countView]; the skeleton rows'
 * container [statusView]; and the empty state [actionView] with its title and message.
 */
class ActivityFriendRequestsBinding(
    val root: LinearLayout,
    val headerBinding: LinearLayout,
    val avatarView: ImageView,
    val titleView: TextView,
    val subtitleView: ImageView,
    val bottomView: PullRefreshLayout,
    val dividerView: FrameLayout,
    val footerBinding: PullDots,
    val countView: RecyclerView,
    val statusView: LinearLayout,
    val actionView: LinearLayout,
    val emptyTitleView: TextView,
    val emptyMessageView: TextView,
) {
    /** The dots the pull header shows while a refresh runs. */
    class PullDots(val indicatorView: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFriendRequestsBinding {
            val root = inflater.inflate(R.layout.activity_friend_requests, null, false) as LinearLayout
            return ActivityFriendRequestsBinding(
                root,
                root.findViewById(R.id.friend_requests_top_bar),
                root.findViewById(R.id.friend_requests_back),
                root.findViewById(R.id.friend_requests_title_text),
                root.findViewById(R.id.friend_requests_search),
                root.findViewById(R.id.friend_requests_refresh),
                root.findViewById(R.id.friend_requests_pull_header),
                PullDots(root.findViewById(R.id.friend_requests_pull_dots)),
                root.findViewById(R.id.friend_requests_list),
                root.findViewById(R.id.friend_requests_skeleton),
                root.findViewById(R.id.friend_requests_empty),
                root.findViewById(R.id.friend_requests_empty_title_text),
                root.findViewById(R.id.friend_requests_empty_message_text),
            )
        }
    }
}
