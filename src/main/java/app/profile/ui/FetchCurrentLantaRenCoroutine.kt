/*
 * Publishes the current user's room on statusFlow as a FollowLantaRenUiState, loading it through
 * LantaRenCache. Any non-positive id, failed load, absent response or invalid room resets the flow
 * to a default state. Only a valid room produces a visible state.
 */
package app.profile.ui

import app.network.ApiClient
import app.network.LantaRenCache
import com.solvifen.app.core.network.model.UserCurrentLantaRenDto
import com.solvifen.app.core.network.model.UserCurrentLantaRenInfoDto
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun ProfileViewModel.fetchCurrentLantaRen(currentUserId: Int) {
    // A non-positive id skips the network call entirely.
    if (currentUserId <= 0) { statusFlow.value = FollowLantaRenUiState(); return }
    val response: UserCurrentLantaRenDto? = try {
        LantaRenCache.loadCached(api = ApiClient.getLantaRenApi(), userId = currentUserId)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being treated as a failed
        // load.
        throw e
    } catch (_: Exception) {
        null
    }
    val room: UserCurrentLantaRenInfoDto? = response?.room
    // A room_id of zero or less counts the same as no room.
    if (response == null || !response.present || room == null || room.room_id <= 0) {
        statusFlow.value = FollowLantaRenUiState(); return
    }
    // Null title or cover become empty strings after trimming; isOwnRoom is true only when the
    // owner id equals the caller's id.
    statusFlow.value = FollowLantaRenUiState(
        visible = true, roomId = room.room_id,
        isOwnRoom = room.owner_user_id == currentUserId,
        hasPassword = room.has_password,
        title = room.title.orEmpty().trim(),
        coverUrl = room.live_image.orEmpty().trim()
    )
}
