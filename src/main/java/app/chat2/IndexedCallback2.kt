package app.chat2

import android.widget.ImageView
import android.widget.TextView
import app.chat.input.ChatInputController
import app.chat5.TopUsersViewModel
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * IndexedCallback's indices 1 and 2, which read a peer-header view model and an input controller that the chat screen
 * does not have (TopUsersViewModel.bindPeerHeader, ChatInputController.applyTypingVisibility). Nothing builds them.
 * Kept out of the build, under its own name so the two never meet.
 */
class IndexedCallback2(val activity: ChatMessagesActivity, val index: Int) : (Any?, Any?) -> Unit {
    override fun invoke(obj: Any?, obj2: Any?): Unit {
        when (index) {
            1 -> {
                val textView = obj as TextView
                val imageView = obj2 as ImageView
                // The view model is resolved through the lazy only when this action first runs.
                val topUsersViewModelLazy = activity.topUsersViewModelLazy
                ((topUsersViewModelLazy as Lazy<*>).value as TopUsersViewModel).bindPeerHeader(textView, imageView)
                return Unit
            }
            2 -> {
                val showPanel = obj as Boolean
                val focusInput = obj2 as Boolean
                val controller: ChatInputController = activity.chatInputController()
                controller.applyTypingVisibility(showPanel, focusInput)
                return Unit
            }
        }
    }
}
