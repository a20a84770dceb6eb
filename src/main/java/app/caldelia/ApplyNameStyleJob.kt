/*
 * Toggles the car item's selection for the signed-in user. Tapping an already-selected item sends
 * 0 to loadNobleCarProfile, and any other item sends its own id. The returned id is stored as
 * pageIndex, and a LoadSuccess list is rebuilt so only the matching item is selected. That choice
 * is saved per user. A missing user or any exception puts createLoadingItem into
 * frameStateDefault.
 */
package app.caldelia

import android.os.SystemClock
import app.session2.UserSession2

internal suspend fun applyNameStyle(
    viewModel: LookViewModel,
    item: CaldeLiaCarItem,
) {
    try {
        val userId = UserSession2.getUserId(viewModel.getApplication()) ?: run {
            viewModel.frameStateDefault.value = LookViewModel.createLoadingItem(viewModel)
            return
        }
        // For example, a second tap on selected item 7 requests 0 rather than 7.
        val targetNobleCarId = if (item.isSelected) 0 else item.id
        val response = viewModel.repository.loadNobleCarProfile(targetNobleCarId)
        viewModel.pageIndex = response.nobleCarId
        viewModel.hasLoaded = true
        viewModel.forceRefresh = false
        ProfileRepository.clear()
        val state = viewModel.frameStateDefault.value
        if (state is LoadSuccess) {
            val updated = state.items.map { bubble ->
                bubble.withSelected(bubble.id == viewModel.pageIndex)
            }
            viewModel.frameStateDefault.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
            PathParser.saveNobleCarSelection(userId, viewModel.pageIndex)
        }
    } catch (e: Exception) {
        viewModel.frameStateDefault.value = LookViewModel.createLoadingItem(viewModel)
    }
}
