package app.voice.room

import app.network.ApiClient
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import kotlinx.coroutines.CoroutineScope

/** LantaRenProfileLoader — load the target user's profile snapshot. */
internal class LantaRenProfileLoader(
    private val scope: CoroutineScope,
    private val room: GiftBottomSheet,
) {
    suspend operator fun invoke(): LantaRenUserProfileDto? {
        // Any failure, including cancellation, becomes null, so callers cannot tell a failed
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
        }.getOrNull()
        return profile
    }
}
