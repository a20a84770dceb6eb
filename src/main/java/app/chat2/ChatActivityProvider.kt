/*
 * Turns one chat screen into many zero-argument functions. Each instance wraps the activity and a
 * selector. Invoking it either runs an activity action and returns Unit, or returns a value read
 * from the activity at call time. Selector 6 puts further instances (selectors 7, 8, 9 and 11–14)
 * into the dependencies of a new message repository, so that repository reaches back into the
 * activity only through these callbacks.
 */
package app.chat2

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge.ProfileRepository
import app.cytenia.C2CMessageRepository
import app.cytenia.ChatDetailDeps
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * Many selectors share a behaviour: 1, 23 and any unlisted value reload the messages; 5, 11 and 21
 * scroll to the bottom; 12, 22 and 28 mark messages read; 2, 9, 19 and 26 return the adapter.
 */
class ChatActivityProvider(val activity: ChatMessagesActivity, val selector: Int) : () -> Any? {

    override fun invoke(): Any? = with(activity) {
        when (selector) {
            1 -> {
                reloadMessages()
                Unit
            }

            2 -> messageAdapter

            5 -> {
                scrollToBottom()
                Unit
            }

            6 -> {
                // The activity:: arguments are bound references, so the repository reads the
                // activity's current state through them rather than values copied here.
                val d = ChatDetailDeps(
                    activity,
                    activity.peerUserId,
                    activity.lifecycleScope,
                    ChatDatabase.getInstance(activity),
                    activity.chatApi(),
                    activity::shouldRestoreScrollOnOpen,
                    activity::initialScrollBudget,
                    activity::hasRestoredScroll,
                    activity::userNearBottom,
                    activity::hasPerformedInitialOpenScroll,
                    activity::hasMoreHistory,
                    activity::lastLoadOlderBeforeMessageId,
                    activity::pendingScrollToBottom,
                    activity::hasInitialMessages,
                    activity::loadOlderJob,
                    ChatActivityProvider(activity, 7),
                    ChatActivityProvider(activity, 9),
                    ChatMessageHandler(activity, 4),
                    ChatMessagesCallback(activity, 6),
                    ChatMessageHandler(activity, 5),
                    ChatActivityProvider(activity, 11),
                    ChatActivityProvider(activity, 12),
                    ChatActivityProvider(activity, 13),
                    ChatMessagesCallback(activity, 7),
                    ChatActivityProvider(activity, 14),
                    ChatMessagesCallback(activity, 3),
                    ChatMessagesCallback(activity, 4),
                    ChatActivityProvider(activity, 8),
                    ChatMessagesCallback(activity, 5),
                )
                // Each invocation with selector 6 builds a fresh dependency set and a fresh
                // repository.
                C2CMessageRepository(d)
            }

            7 -> messageIds
            8 -> {
                // With no RecyclerView, the whole invoke returns false rather than Unit.
                val rv = recyclerView ?: return@with false
                val itemCount = messageAdapter.itemCount
                if (itemCount > 0) {
                    // 列表靠近顶部，或已无法继续向上滚动
                    val lm = rv.layoutManager as? LinearLayoutManager
                    val first = lm?.findFirstVisibleItemPosition()
                    // The list counts as at the top when the first visible row is unknown or among
                    // the first four. For example, first = 2 gives true, while first = 10 falls
                    // through to the scroll check. A layout manager that is not a
                    // LinearLayoutManager gives null and also falls through.
                    if (first != null && (first == RecyclerView.NO_POSITION || first <= 3)) {
                        true
                    } else {
                        !rv.canScrollVertically(-1)
                    }
                } else {
                    // An empty list is treated as being at the top.
                    true
                }
            }

            9 -> messageAdapter
            10 -> ProfileRepository(activity)

            11 -> {
                scrollToBottom()
                Unit
            }

            12 -> {
                markMessagesRead()
                Unit
            }

            // The repository's renderMessages, called at the end of each page sync: a redraw (a reload here
            // fetched the page again without end).
            13 -> {
                renderMessages()
                Unit
            }

            14 -> {
                finish()
                Unit
            }

            15 -> peerUserId
            17 -> {
                refreshHeader()
                Unit
            }

            18 -> activity.emptyState
            19 -> messageAdapter
            20 -> {
                composer
            }

            21 -> {
                scrollToBottom()
                Unit
            }

            22 -> {
                markMessagesRead()
                Unit
            }

            23 -> {
                reloadMessages()
                Unit
            }

            25 -> peerUserId
            26 -> messageAdapter
            27 -> composer
            28 -> {
                markMessagesRead()
                Unit
            }

            else -> {
                reloadMessages()
                Unit
            }
        }
    }
}
