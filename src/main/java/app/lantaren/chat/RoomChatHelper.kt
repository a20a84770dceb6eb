/*
 * Posts system rows into a room's chat view and shows a small share popup for a message.
 * postWelcomeMessage appends a fixed welcome row. sendAnnouncement first inserts a loading row,
 * then suspends while fetchRoomEdge asks LantaRenIdentitySaver for the room's announcement; when
 * text comes back it inserts the announcement row and passes the loading row's id, -1. The system
 * rows use the fixed negative ids -1, -2 and -3, one per kind of row. showPopup does not depend on
 * the chat flow.
 */
package app.lantaren.chat

import com.solvifen.app.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.vip.center.ActionClickListener
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import cybeza.LantaRenIdentitySaver

object RoomChatHelper {

    @JvmStatic
    fun postWelcomeMessage(context: Context, chatView: LantaRenChatView) {
        val welcome = context.getString(R.string.frs_voice_chat_welcome)
        val message = LantaRenChatItem(
            id = -3L,
            fromUserId = null,
            displayName = null,
            avatarUrl = null,
            text = welcome,
            isSystem = true,
            isSelf = false,
            timestamp = System.currentTimeMillis(),
            isRoomOwner = false,
            isRoomModerator = false
        )
        // Appended after the rows already shown.
        chatView.addMessage(message, prepend = false)
    }

    suspend fun sendAnnouncement(
        context: Context,
        roomId: Int,
        chatView: LantaRenChatView
    ) {
        val loadingTitle = context.getString(R.string.frs_voice_chat_room_edge_title)
        val loadingBody = context.getString(R.string.frs_voice_chat_room_edge_blank)
        // trim drops the blank lines when the body is empty: a title "A" with an empty body gives
        // "A\n\n", which becomes "A".
        val placeholder = "$loadingTitle\n\n$loadingBody".trim()
        val loadingMessage = LantaRenChatItem(
            id = -1L,
            fromUserId = null,
            displayName = null,
            avatarUrl = null,
            text = placeholder,
            isSystem = true,
            isSelf = false,
            timestamp = System.currentTimeMillis(),
            isRoomOwner = false,
            isRoomModerator = false
        )
        chatView.insertMessage(loadingMessage, emptySet())

        val edge = fetchRoomEdge(roomId)

        // An empty result, meaning no announcement or both attempts failed, inserts no second row
        // and leaves the loading row as it was posted.
        if (edge.isNotEmpty()) {
            val prefix = context.getString(R.string.frs_voice_chat_room_edge_from)
            val announcement = "$prefix $edge"
            val announcementMessage = LantaRenChatItem(
                id = -2L,
                fromUserId = null,
                displayName = null,
                avatarUrl = null,
                text = announcement,
                isSystem = true,
                isSelf = false,
                timestamp = System.currentTimeMillis(),
                isRoomOwner = false,
                isRoomModerator = false
            )
            // -1L is the key of the loading message posted above
            chatView.insertMessage(announcementMessage, setOf(-1L))
        }
    }

    // Runs both attempts; waits briefly only after a failed first attempt.
    private suspend fun fetchRoomEdge(roomId: Int): String {
        val maxAttempts = 2
        var edgeValue = ""
        var lastError: Exception? = null
        for (attempt in 0 until maxAttempts) {
            try {
                val identity = LantaRenIdentitySaver.fetchIdentity(roomId, false, 3000L)
                // A later successful attempt overwrites an earlier value, while a failed attempt
                // leaves it alone: if attempt 0 returns "Hi" and attempt 1 throws, the result is
                // still "Hi".
                edgeValue = identity.announcement?.trim() ?: ""
                lastError = null
            } catch (error: Exception) {
                // Rethrowing cancellation lets the calling coroutine stop instead of being counted
                // as a failed fetch.
                if (error is CancellationException) throw error
                // Any other Exception is swallowed here; if both attempts fail, edgeValue stays empty
                // and the caller posts no announcement.
                lastError = error
                if (attempt == 0) {
                    delay(250L)
                }
            }
        }
        if (edgeValue.length > 0) {
            return edgeValue
        }
        return ""
    }

    @JvmStatic
    fun showPopup(anchor: View, text: String) {
        if (text.isBlank()) return
        val context = anchor.context
        val inflater = LayoutInflater.from(context)
        // The anchor's root view is passed only so the layout params resolve; false keeps the view
        // unattached until the popup shows it.
        val view = inflater.inflate(R.layout.core_item_printer_task_list, anchor.rootView as? ViewGroup, false)
        val tvCopy = view.findViewById<TextView>(R.id.reject_row)
        val tvShare = view.findViewById<TextView>(R.id.public_friend_selector)
        val tvReport = view.findViewById<TextView>(R.id.reject_text)
        val tvDelete = view.findViewById<TextView>(R.id.reject_protect_text)
        val tvMute = view.findViewById<TextView>(R.id.reply_text)
        // Focusable true lets a tap outside or Back dismiss the popup.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Touches outside the popup go to the window too, which together with focusable lets them
        // close it.
        popupWindow.setOutsideTouchable(true)
        val elevation = anchor.getResources().getDimension(R.dimen.floating_statusbar_iconwidth)
        popupWindow.setElevation(elevation)
        tvCopy.setVisibility(View.GONE)
        // Blank text has already returned above, so whenever this line runs the share entry is
        // visible.
        tvShare.setVisibility(if (text.isBlank()) View.GONE else View.VISIBLE)
        tvReport.setVisibility(View.GONE)
        tvDelete.setVisibility(View.GONE)
        tvMute.setVisibility(View.GONE)
        // The four hidden entries still get DismissClickListener with indices 0 to 3; only the
        // share entry acts on the text, through ActionClickListener.
        tvCopy.setOnClickListener(DismissClickListener(popupWindow, 0))
        tvShare.setOnClickListener(ActionClickListener(popupWindow, context, text, 15))
        tvReport.setOnClickListener(DismissClickListener(popupWindow, 1))
        tvDelete.setOnClickListener(DismissClickListener(popupWindow, 2))
        tvMute.setOnClickListener(DismissClickListener(popupWindow, 3))
        // The view is not laid out yet, so measuring with UNSPECIFIED gives its natural size for
        // the offsets below.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = view.measuredWidth
        val popupHeight = view.measuredHeight
        // Example: an anchor of 200x80 and a popup of 120x60 give x = 100 - 60 = 40 and y = -(40 +
        // 30) = -70. Since a drop-down starts at the anchor's bottom edge, the popup's top lands
        // 10 px below the anchor's top, and its center matches the anchor's center.
        val xOffset = anchor.width / 2 - popupWidth / 2
        val yOffset = -(anchor.height / 2 + popupHeight / 2)
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)
    }
}
