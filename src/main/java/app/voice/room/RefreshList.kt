package app.voice.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the member list on the IO dispatcher and stores it together with the time it was loaded.
 * Any failure leaves the stored list unchanged.
 */
internal suspend fun refreshList() {
    try {
        val list = withContext(Dispatchers.IO) { fetchMemberList() }
        AudioState.memberList = list
        // The timestamp is written only after the list is stored, so a failed fetch changes
        // neither value.
        AudioState.retryDeadline = System.currentTimeMillis()
    } catch (_: Exception) {
        // silent
    }
}
