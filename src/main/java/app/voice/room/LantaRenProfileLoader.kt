package app.voice.room

import app.network.ApiClient
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/** LantaRenProfileLoader — load the target user's profile snapshot. */
internal class LantaRenProfileLoader(
    private val scope: CoroutineScope,
    private val room: GiftBottomSheet,
) {
    suspend operator fun invoke(): LantaRenUserProfileDto? {
        // Any failure other than cancellation becomes null, so callers cannot tell a failed
        // request from a missing profile.
        val profile = runCatching {
            ApiClient.lantaRenApi().getUserProfile(
                roomId = room.roomId,
                targetUserId = room.targetUserId,
                viewerUserId = room.viewerUserId,
                fromAdminRoster = false,
                null,
                null,
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        return profile
    }
}
