/*
 * Runnable that decides where a chat list should scroll once its items are known. On cancel or
 * first run it registers a pre-draw scroller and hides the new-messages button. With
 * useLastPosition it reads a per-peer saved message ID and offset from ChatStateStore preferences
 * and scrolls there, falling back to the newest chat message. Otherwise it scrolls to the message
 * whose ID is held in targetId. Those last two branches post their scroll to the view, and the
 * shared flags live on ChatScrollController.
 */
package app.chat.scroll

import actions.ActionRunnable
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatStateStore
import app.chat2.SavedPosition
import app.dispatch.TaskRunnable
import com.solvifen.app.feature.main.c2c.C2CChatListItem
import kotlin.jvm.internal.E_2
import kotlin.jvm.internal.Ref

/**
 * Post-layout task that restores scroll position after list items are laid out.
 */
class ScrollRestoreTask(
    @JvmField val isCanceled: Boolean,
    @JvmField val isFirstRun: Boolean,
    @JvmField val state: ChatScrollController,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val useLastPosition: Boolean,
    @JvmField val currentList: List<C2CChatListItem>,
    @JvmField val targetId: Ref.ObjectRef<Long>,
    @JvmField val onComplete: E_2
) : Runnable {

    override fun run() {
        if (isCanceled || isFirstRun) {
            // The scrollActive check keeps a second pre-draw scroller from being added while one
            // is active. It also requires recyclerView.s to be true.
            if (!state.scrollActive && recyclerView.s) {
                state.scrollActive = true
                // Resets the retry count so the new scroller starts from zero.
                state.retryCount = 0
                recyclerView.viewTreeObserver.addOnPreDrawListener(
                    PreDrawScroller(0, recyclerView, state)
                )
            }
            // Runs whether or not a scroller was added.
            state.hideNewMessagesButton()
            return
        }
        if (useLastPosition) {
            val deps = state.deps
            val view = deps.recyclerView.invoke() as RecyclerView
            val context = deps.context
            val peerUserId = deps.peerUserId
            var lastViewTarget: SavedPosition? = null
            if (peerUserId > 0) {
                val preferences = ChatStateStore.getPreferences(context)
                val key = ChatStateStore.positionKey(context, peerUserId)
                // A stored ID of 0 or less is treated as nothing saved.
                val savedId = preferences.getLong(key + "_id", 0L)
                if (savedId > 0L) {
                    val savedOffset = preferences.getInt(key + "_offset", 0)
                    // Negative saved offsets are clamped, so -15 becomes 0.
                    lastViewTarget = SavedPosition(savedId, if (savedOffset < 0) 0 else savedOffset)
                }
            }
            if (lastViewTarget != null) {
                var viewTargetPos = -1
                // Linear scan; the first chat message with the saved ID wins.
                for (i in currentList.indices) {
                    val item = currentList[i]
                    if (item is C2CChatListItem.ChatMessage && item.getId() == lastViewTarget.messageId) {
                        viewTargetPos = i
                        break
                    }
                }
                if (viewTargetPos >= 0) {
                    // Respect saved offset
                    view.post(
                        ActionRunnable(viewTargetPos, 6, view, lastViewTarget, state)
                    )
                    deps.hasRestoredScroll.setProperty(true)
                    return
                }
            }
            // No saved position found: scroll to the last message, if any.
            var lastMessagePos = -1
            // Walks backward from the end. After previous() returns an item, nextIndex() is that
            // item's index: if a 5-item list ends in a message, previous() returns index 4 and
            // nextIndex() gives 4.
            val iterator = currentList.listIterator(currentList.size)
            while (iterator.hasPrevious()) {
                val item = iterator.previous()
                if (item is C2CChatListItem.ChatMessage) {
                    lastMessagePos = iterator.nextIndex()
                    break
                }
            }
            if (lastMessagePos >= 0) {
                // The found index only gates the post; it is not passed to ScrollRunnable.
                view.post(ScrollRunnable(1, view, state))
            }
            // Set even when the list has no message, so this fallback still counts as restored.
            deps.hasRestoredScroll.setProperty(true)
            return
        }

        // Regular scroll to specific message ID
        var position = -1
        // A null target means no scroll happens.
        if (targetId.element != null) {
            for (i in currentList.indices) {
                val item = currentList[i]
                if (item is C2CChatListItem.ChatMessage && item.getId() == targetId.element) {
                    position = i
                    break
                }
            }
        }

        if (position >= 0) {
            recyclerView.post(TaskRunnable(recyclerView, position, onComplete, 9))
        }
    }
}
