package app.chat2

import androidx.lifecycle.lifecycleScope
import app.cytenia.ChatScreenDeps
import app.cytenia.ChatScreenDepsHolder
import app.support.ChatActivityComponent
import chat.ChatMessageStore
import chat.MessageDeps
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * The selectors of [ChatActivityProvider] that another version of the chat screen built (0, 3, 4, 16, 24): a
 * chat component, an input bar, a settings load, screen deps by that version's named arguments and a message
 * store by that version's deps. No file constructs these selectors. Kept out of the build, under its own name
 * so the two never meet.
 */
class ChatActivityProvider2(val activity: ChatMessagesActivity, val selector: Int) : () -> Any? {

    override fun invoke(): Any? = with(activity) {
        when (selector) {
            0 -> ChatActivityComponent(activity)

            3 -> inputBar
            4 -> loadSettings()

            16 -> {
                val deps = ChatScreenDeps(
                    context = activity,
                    scope = lifecycleScope,
                    autoRefreshJob = activity::autoRefreshJob,
                    loadPage = ChatMessagesProvider(activity, 12),
                    loadCount = ChatMessagesProvider2(activity, 13),
                    refresh = RefreshMessagesTask(activity, null),
                )

                // Each call builds a new holder with new deps, so callers should keep the one they
                // get.
                val holder = ChatScreenDepsHolder(deps)
                holder
            }

            24 -> {
                val deps = MessageDeps(
                    currentRoomId = ChatMessagesSupplier(activity, 2),
                    isMessageListEmpty = ChatMessagesSupplier(activity, 3),
                    isInitialScrollDone = ChatMessagesSupplier(activity, 5),
                )

                // Each call also builds a new store.
                val store = ChatMessageStore(deps)
                store
            }

            else -> null
        }
    }
}
