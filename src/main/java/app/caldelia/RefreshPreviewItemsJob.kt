/*
 * Toggles the avatar frame. Tapping the selected frame sends 0 to loadAvatarFrameProfile, and any
 * other frame sends its lookId. The returned avatarFrameId is kept in scrollOffset, and a
 * LoadSuccess list is rebuilt so only the frame with that lookId is selected. The choice is saved
 * per user. A missing user or any exception puts createLoadingItem into effectStateDefault.
 */
package app.caldelia

import android.os.SystemClock
import app.session2.UserSession2

internal suspend fun refreshPreviewItems(
    viewModel: LookViewModel,
    item: LookFrameItem
) {
    try {
        val userId = UserSession2.getUserId(viewModel.getApplication()) ?: run {
            viewModel.effectStateDefault.value = LookViewModel.createLoadingItem(viewModel)
            return
        }
        val targetFrameId = if (item.isSelected) 0 else item.lookId
        val response = viewModel.repository.loadAvatarFrameProfile(targetFrameId)
        viewModel.scrollOffset = response.avatarFrameId
        viewModel.isInitialized = true
        viewModel.homeEffectsPending = false
        ProfileRepository.clear()
        val state = viewModel.effectStateDefault.value
        // With no LoadSuccess on screen, only the server call and the flags take effect.
        if (state is LoadSuccess) {
            val updated = state.items.map { frame ->
                frame.withSelected(frame.lookId == viewModel.scrollOffset)
            }
            viewModel.effectStateDefault.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
            PathParser.saveAvatarFrameSelection(userId, viewModel.scrollOffset)
        }
    } catch (e: Exception) {
        viewModel.effectStateDefault.value = LookViewModel.createLoadingItem(viewModel)
    }
}
