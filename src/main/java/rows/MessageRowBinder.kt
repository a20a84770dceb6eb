package rows

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.deps.ChatEventHandler
import app.chat.message.C2CRowPlacement
import app.chat.message.ChatItem
import app.chat.message.ChatRowItem
import app.chat.message.ReceiptState
import app.image.ImageLoader
import app.lantaren.chat.MessageStatus
import app.util3.AppUtils
import app.vip.center.ActionDispatcher2
import com.solvifen.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The parts every message row of the C2C chat list shares (ChatAdapter): where a row stands against
 * the row above it, the sender line, the time and receipt line, and the quoted reply.
 */
object MessageRowBinder {

    /**
     * A row is grouped with the row above when that row is a message of the same sender, and comes
     * right after a separator when the row above is no message (a timestamp, the profile header, or
     * nothing at the top of the list).
     */
    fun rowPlacement(previous: ChatItem?, item: ChatRowItem): C2CRowPlacement =
        C2CRowPlacement(
            previous is ChatRowItem && previous.fromUserId == item.fromUserId,
            previous !is ChatRowItem,
        )

    /**
     * The peer's avatar opens a group of incoming rows (tapping it hands the sender's user id to [onAvatarClick]);
     * own rows and the later rows of a group keep its place empty. Dates stand in the timestamp rows
     * and a row carries no sender name, so the date header and the name line stay hidden.
     */
    fun bindHeader(
        dateHeaderView: TextView,
        avatarView: ImageView,
        senderNameView: TextView,
        item: ChatRowItem,
        placement: C2CRowPlacement,
        onAvatarClick: ChatEventHandler?,
    ) {
        dateHeaderView.visibility = View.GONE
        senderNameView.visibility = View.GONE
        if (item.isSelf) {
            avatarView.visibility = View.GONE
            avatarView.setOnClickListener(null)
            return
        }
        if (placement.isGrouped) {
            avatarView.visibility = View.INVISIBLE
            avatarView.setOnClickListener(null)
            return
        }
        avatarView.visibility = View.VISIBLE
        ImageLoader.load(avatarView, AppUtils.normalizeMediaUrl(item.avatarUrl), R.drawable.ic_placeholder)
        avatarView.setOnClickListener { onAvatarClick?.invoke(item.fromUserId) }
    }

    /**
     * The time of the row, and for own rows its state: sending, failed (tapping offers retry and
     * discard through [actions]) or the receipt the peer's read and delivered marks give.
     */
    fun bindStatus(timeText: TextView, statusText: TextView, item: ChatRowItem, receipt: ReceiptState, actions: ActionDispatcher2) {
        bindTime(timeText, item)
        statusText.setOnClickListener(null)
        val label = when {
            !item.isSelf -> null
            item.status == MessageStatus.SENDING -> R.string.chat_status_sending
            item.status == MessageStatus.FAILED -> R.string.failed
            receipt == ReceiptState.READ -> R.string.chat_receipt_read
            receipt == ReceiptState.DELIVERED -> R.string.chat_receipt_delivered
            receipt == ReceiptState.SENT -> R.string.chat_receipt_sent
            else -> null
        }
        if (label == null) {
            statusText.visibility = View.GONE
            return
        }
        statusText.visibility = View.VISIBLE
        statusText.setText(label)
        if (item.status == MessageStatus.FAILED) {
            statusText.setOnClickListener { view -> actions.invoke(view, item) }
        }
    }

    /** The row's time of day, as hours and minutes. */
    fun bindTime(timeText: TextView, item: ChatRowItem) {
        timeText.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.timeMillis))
    }

    /** A message row quotes no other message, so the reply block is hidden. */
    fun bindReply(replyView: View, replyTextView: TextView, item: ChatRowItem) {
        replyTextView.text = null
        replyView.visibility = View.GONE
    }
}
