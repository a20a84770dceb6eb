package app.chat.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.LastSeenWriter
import app.chat2.SavedPosition
import app.profile.ui.LeadVisual
import com.solvifen.app.feature.main.c2c.C2CChatListItem
import executors.BackgroundExecutor
import kotlinx.coroutines.delay

/**
 * Waits for an optional delay, then reads row positions from the list's layout manager and saves
 * two things on a background executor. The first is the first chat message at or after the a1()
 * position, with its pixel offset below the top padding. The second, only when the list reports it
 * is at the bottom, is the time of the lowest peer message at or above the b1() position. Nothing
 * happens unless the layout manager is a LinearLayoutManager.
 */
suspend fun scrollToUnread(timeoutMillis: Long, state: ChatScrollController) {
    // Let the list settle before reading its layout.
    if (timeoutMillis > 0L) {
        // delay is cancellable, so a cancelled coroutine stops here before touching the view.
        delay(timeoutMillis)
    }

    val deps = state.deps
    val recyclerView = deps.recyclerView.invoke() as RecyclerView
    val activity = deps.chatAdapter.activity
    val layoutManager = recyclerView.getLayoutManager()

    if (layoutManager is LinearLayoutManager) {
        var firstVisible = layoutManager.a1()
        // A result of -1 skips all saving.
        if (firstVisible != -1) {
            val items = activity.messagesAdapter.currentList
            if (firstVisible < items.size) {
                // First chat message at or below the first visible row.
                while (true) {
                    // Running past the end without finding a message sets -1, which skips the save
                    // below.
                    if (firstVisible >= items.size) {
                        firstVisible = -1
                        break
                    }
                    if (items[firstVisible] is C2CChatListItem.ChatMessage) {
                        break
                    }
                    firstVisible++
                }
                if (firstVisible != -1) {
                    val viewForPosition = layoutManager.B(firstVisible)
                    if (viewForPosition != null) {
                        // A row partly above the padding gives a negative value that is clamped to
                        // 0: top 10 with padding 24 gives -14, which is stored as 0.
                        val savedOffset = viewForPosition.top - recyclerView.paddingTop
                        val position = if (savedOffset < 0) 0 else savedOffset
                        val message = items[firstVisible] as C2CChatListItem.ChatMessage
                        val savedId = message.getId()
                        val savedPos = SavedPosition(savedId, position)
                        val ctx = deps.context
                        val peerId = deps.peerUserId
                        // Both a positive peer ID and a positive message ID are needed before the
                        // position is written.
                        if (peerId > 0 && savedId > 0L) {
                            BackgroundExecutor.execute(LeadVisual(ctx.applicationContext, peerId, savedPos, 3))
                        }

                        // Walk up from the last visible row to the newest message of this peer.
                        var lastVisible = layoutManager.b1()
                        // The last-seen write is attempted only when the index is in range and
                        // isAtBottom returns true.
                        if (lastVisible != -1 && lastVisible < items.size && deps.isAtBottom.invoke()) {
                            while (lastVisible >= 0) {
                                val readItem = items[lastVisible]
                                if (readItem is C2CChatListItem.ChatMessage) {
                                    // Skips own messages and those whose getIndex() differs from
                                    // peerId. The first match going upward is the bottommost
                                    // qualifying row.
                                    if (!readItem.isMine() && readItem.getIndex() == peerId) {
                                        val msgTime = readItem.getTimeMillis()
                                        if (peerId > 0 && msgTime > 0L) {
                                            BackgroundExecutor.execute(LastSeenWriter(ctx.applicationContext, peerId, msgTime))
                                        }
                                        break
                                    }
                                }
                                // The loop ends at index 0; if no row matches, no time is written.
                                lastVisible--
                            }
                        }
                    }
                }
            }
        }
    }
}
