package bubbles

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.deps.ChatEventHandler
import app.chat.message.C2CRowPlacement
import app.chat.message.ChatRowItem
import app.image.ImageLoader
import app.util3.AppUtils
import com.solvifen.app.R

/**
 * The sender side of a text message row (TextMessageViewHolder): the row leans to the end for own
 * messages; the peer's avatar opens a group of incoming rows (a tap hands the sender's user id to
 * [onAvatarClick]), later rows of the group keep its place empty, and own rows show none. The
 * verified badge shows no state the message carries, so it stays hidden.
 */
object MessageBubbleBinder {
    fun bindSender(
        root: LinearLayout,
        avatar: ImageView,
        verifiedBadge: ImageView,
        item: ChatRowItem,
        placement: C2CRowPlacement,
        onAvatarClick: ChatEventHandler?,
    ) {
        root.gravity = (if (item.isSelf) Gravity.END else Gravity.START) or Gravity.TOP
        verifiedBadge.visibility = View.GONE
        if (item.isSelf) {
            avatar.visibility = View.GONE
            avatar.setOnClickListener(null)
            return
        }
        if (placement.isGrouped) {
            avatar.visibility = View.INVISIBLE
            avatar.setOnClickListener(null)
            return
        }
        avatar.visibility = View.VISIBLE
        ImageLoader.load(avatar, AppUtils.normalizeMediaUrl(item.avatarUrl), R.drawable.ic_placeholder)
        avatar.setOnClickListener { onAvatarClick?.invoke(item.fromUserId) }
    }
}
