/*
 * Loads gifts into itemsFlow and reports success through onResult. On failure, keepOnError decides
 * whether the old items stay.
 */
package app.profile.ui

import java.util.concurrent.CancellationException

internal suspend fun ProfileViewModel.refreshList(
    currentUserId: Int, onResult: (Boolean) -> Unit, keepOnError: Boolean
) {
    if (currentUserId <= 0) {
        itemsFlow.value = emptyList()
        // A non-positive id is reported as success with an empty list.
        onResult(true)
        return
    }
    try {
        val result = repository.fetchGifts(currentUserId)
        itemsFlow.value = result
        onResult(true)
    } catch (e: CancellationException) {
        // Cancellation leaves itemsFlow untouched and never calls onResult.
        throw e
    } catch (e: Exception) {
        if (!keepOnError) itemsFlow.value = emptyList()
        onResult(false)
    }
}
