/*
 * Handles taps on a notice row by reading the holder's bound notice at click time, not at bind
 * time. With action 0 it first clears the unread flag on that notice in every tab that still shows
 * it unread, redraws those tabs, then opens the post's comments. Any other action opens the
 * actor's profile.
 */
package section

import android.content.Intent
import android.view.View
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

class NoticeClickListener(
    private val holder: NoticeViewHolder,
    private val activity: com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity,
    /**
     * 0 = "go to post comments",
     * 1 = "open the actor's profile".
     */
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A holder with no bound notice ignores the click.
        val notice = holder.currentNotice ?: return
        if (action == 0) {
            // Clicking an unread notice marks it read in every tab that holds it,
            // then opens the post comments.
            if (notice.isUnread) {
                for (tabState in activity.tabStates) {
                    // A tab is rebuilt only if it holds this notice still unread; any other tab
                    // hits continue and is not redrawn.
                    val markedRead = tabState.items
                        .takeIf { list -> list.any { it.id == notice.id && it.isUnread } }
                        ?.map { if (it.id == notice.id) it.copy(isUnread = false) else it }
                        ?: continue
                    // The list is refilled in place because items is a read-only reference owned
                    // by the tab.
                    tabState.items.clear()
                    tabState.items.addAll(markedRead)
                    MomentNoticesActivity.populateTab(tabState)
                }
            }
            activity.startActivity(
                Intent(activity, DynamicCommentsActivity::class.java)
                    .putExtra("extra_post_id", notice.postId)
                    .putExtra("extra_initial_count", 0)
                    .putExtra("extra_focus_comment", false)
            )
        } else {
            // Every action value other than 0 lands here, not just 1.
            activity.startActivity(
                Intent(activity, UserHomeActivity::class.java)
                    .putExtra("extra_user_id", notice.actorUserId)
            )
        }
    }
}
