package app.caldelia

import android.os.SystemClock
import app.session2.UserSession2

/**
 * Toggles the worn chat bubble: tapping the selected one sends 0 to clear it, otherwise its id.
 */
internal suspend fun refreshNameStyle(
    viewModel: LookViewModel,
    item: CaldeLiaBubbleItem
) {
    try {
        val userId = UserSession2.getUserId(viewModel.getApplication()) ?: run {
            viewModel.avatarStateDefault.value = LookViewModel.createLoadingItem(viewModel)
            return
        }
        val targetBubbleId = if (item.isSelected) 0 else item.itemId
        val response = viewModel.repository.loadChatBubbleProfile(targetBubbleId)
        // The server's returned id decides the selection, not the requested one.
        viewModel.pageSize = response.chatBubbleId
        viewModel.isSelecting = true
        viewModel.idStylesPending = false
        ProfileRepository.clear()
        val state = viewModel.avatarStateDefault.value
        // Selection is redrawn and saved only when a list is already loaded.
        if (state is LoadSuccess) {
            val updated = state.items.map { bubble ->
                bubble.withSelected(bubble.itemId == viewModel.pageSize)
            }
            // A new uptime stamp makes the state differ from the previous value.
            viewModel.avatarStateDefault.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
            PathParser.saveChatBubbleSelection(userId, viewModel.pageSize)
        }
    } catch (e: Exception) {
        viewModel.avatarStateDefault.value = LookViewModel.createLoadingItem(viewModel)
    }
}
