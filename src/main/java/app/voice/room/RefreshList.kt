package app.voice.room

import app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the gift quantity presets (memberList) on the IO dispatcher and stores them together with
 * the time they were loaded.
 * Any failure leaves the stored list unchanged.
 */
internal suspend fun refreshList() {
    try {
        val list = withContext(Dispatchers.IO) { ApiClient.api().getGiftQuantityPresets() }
        AudioState.memberList = list
        // The timestamp is written only after the list is stored, so a failed fetch changes
        // neither value.
        AudioState.retryDeadline = System.currentTimeMillis()
    } catch (_: Exception) {
        // silent
    }
}
