package app.cybeza

import androidx.lifecycle.lifecycleScope
import app.chat2.ChatListFragment
import app.chat2.HomeRoomCache2
import app.chat2.pinConversation
import app.session2.UserSession2
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import kotlinx.coroutines.launch

/**
 * The chat list action sheet's pin row: pins the conversation, or unpins it when [pinned]. The list shows the change
 * at once; pinConversation then applies the server's answer, or puts the list back when the server refuses.
 */
class DeferredRoomTask(
    private val fragment: ChatListFragment,
    private val conversation: C2CConversationSummaryDto,
    private val pinned: Boolean,
) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        val userId = UserSession2.currentUserId(context) ?: return
        val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
        val previous = fragment.adapter.currentList
        val pin = !pinned
        val pinnedAt = System.currentTimeMillis()
        fragment.adapter.submitList(with(HomeRoomCache2) { previous.withPinState(conversation.peer_user_id, pin, pinnedAt) })
        owner.lifecycleScope.launch {
            pinConversation(conversation.peer_user_id, userId, pinnedAt, fragment, previous, pin, context)
        }
    }
}
