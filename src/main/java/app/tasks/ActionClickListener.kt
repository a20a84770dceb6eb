/*
 * Routes taps on a post row to the adapter's action listener. Each view gets its own instance with
 * a fixed action code, and onClick reads the holder's current item at tap time, so the listener
 * follows the row as it is recycled. Every branch returns silently while the holder has no bound
 * post.
 */
package app.tasks

import android.view.View
import app.ui.animation.ViewAction

/**
 * Action codes passed to the constructor. Any value that is not 0 through 6 falls into the last
 * branch of onClick.
 */
internal const val ACTION_OPEN_DETAIL = 0
internal const val ACTION_OPEN_CONTENT_OR_EXPAND = 1
internal const val ACTION_LIKE = 2
internal const val ACTION_COMMENT = 3
internal const val ACTION_SHARE = 4
internal const val ACTION_MENU = 5
internal const val ACTION_OPEN_PROFILE = 6
internal const val ACTION_TOGGLE_BOOKMARK = 7

/** İçerik metninin kısaltılmış gösterilip gösterilmediğini tutan görünüm etiketi anahtarı (kaynak kimliği). */
internal const val TAG_CONTENT_COLLAPSED = 2131364691

/**
 * Moment satırındaki tüm tıklamaları `action` koduna göre dağıtır.
 */
class ActionClickListener(
    val holder: MomentViewHolder,
    val adapter: FeedLoader,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ACTION_OPEN_DETAIL -> {
                val post = holder.item ?: return
                adapter.actions.openComments(post, false)
            }

            ACTION_OPEN_CONTENT_OR_EXPAND -> {
                val post = holder.item ?: return
                // Expands in place only in FEED mode when the text tag reads true. Adding the id
                // to seenIds makes bindContent skip the four-line limit, so the rebind shows the
                // full text; otherwise the tap opens the post as a row tap does.
                if (adapter.feedType == DisplayMode.FEED
                    && holder.contentView.getTag(TAG_CONTENT_COLLAPSED) == true
                ) {
                    adapter.seenIds.add(post.id)
                    holder.bindContent(post)
                } else {
                    adapter.actions.openComments(post, false)
                }
            }

            ACTION_LIKE -> {
                val post = holder.item ?: return
                holder.likeIcon.let { icon ->
                    icon.animate().cancel()
                    icon.scaleX = 1f
                    icon.scaleY = 1f
                    icon.animate().scaleX(1.3f).scaleY(1.3f).setDuration(110)
                        .withEndAction(ViewAction(icon, 11)).start()
                }
                adapter.actions.onShare(post)
            }

            ACTION_COMMENT -> {
                val post = holder.item ?: return
                adapter.actions.openComments(post, true)
            }

            ACTION_SHARE -> {
                val post = holder.item ?: return
                adapter.actions.recordView(post)
            }

            ACTION_MENU -> {
                val post = holder.item ?: return
                adapter.actions.recordPostShown(post)
            }

            ACTION_OPEN_PROFILE -> {
                val post = holder.item ?: return
                if (post.isAnonymous) return
                adapter.actions.openAuthorProfile(post)
            }

            else -> {
                // ACTION_TOGGLE_BOOKMARK
                val post = holder.item ?: return
                val currentUserId = holder.adapter.currentUserId
                // The positive-id check stops a current user id of 0 from matching a post whose
                // author id is also 0, so such a post gets the popup, not the owner menu.
                val isOwner = currentUserId > 0 && currentUserId == post.authorUserId
                if (isOwner) adapter.actions.showPostMenu(post, holder.bookmarkButton)
                else adapter.actions.showPostPopup(post, holder.bookmarkButton)
            }
        }
    }
}
