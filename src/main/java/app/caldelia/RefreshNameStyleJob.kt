/*
 * Toggles the user's chat bubble. Tapping the selected bubble sends 0 to updateChatBubble, and any
 * other bubble sends its id. The returned chatBubbleId becomes avatarId, and a Success avatarState
 * is rebuilt with only that bubble selected and a fresh uptime stamp. The choice is then stored
 * per user. A missing user or any exception sets loadErrorState.
 */
package app.caldelia

import android.os.SystemClock
import app.badge.ProfileRepository
import app.session2.UserSession2
import app.util5.PathParser

internal suspend fun refreshNameStyle(
    viewModel: LookViewModel,
    item: CaldeLiaBubbleItem
) {
    try {
        val userId = UserSession2.getUserId(viewModel.getApplication()) ?: run {
            viewModel._avatarState.value = viewModel.loadErrorState()
            return
        }
        val targetBubbleId = if (item.isSelected) 0 else item.id
        val response = viewModel.client.updateChatBubble(targetBubbleId)
        viewModel.avatarId = response.chatBubbleId
        viewModel.avatarLoaded = true
        viewModel.avatarStale = false
        ProfileRepository.clear()
        val state = viewModel.avatarState.value
        // When avatarState is not Success, the server update stands but the list and the stored
        // selection stay unchanged.
        if (state is Success) {
            val updated = state.items.map { bubble ->
                bubble.withSelected(bubble.id == viewModel.avatarId)
            }
            viewModel._avatarState.value = Success(updated, SystemClock.uptimeMillis())
            PathParser.markSelectedBubble(userId, viewModel.avatarId)
        }
    } catch (e: Exception) {
        viewModel._avatarState.value = viewModel.loadErrorState()
    }
}
