/*
 * Sends the chosen item's backgroundId as voice_bg in a room-background update for the activity's
 * roomId and viewerUserId, and returns the API response unchanged; no exception is caught, so
 * failures propagate to the caller.
 */
package app.conversation

import app.network.ApiClient
import app.lantaren.background.LantaRenBackgroundItem
import com.solvifen.app.core.network.model.UpdateLantaRenBackgroundRequestDto
import com.solvifen.app.core.network.model.UpdateLantaRenBackgroundResponseDto
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

internal suspend fun updateRoomBackgroundCoroutine(
    activity: LantaRenBackgroundActivity,
    backgroundItem: LantaRenBackgroundItem,
): UpdateLantaRenBackgroundResponseDto {
    return ApiClient.lantaRenApi().updateRoomBackground(
        roomId = activity.roomId,
        body = UpdateLantaRenBackgroundRequestDto(voice_bg = backgroundItem.backgroundId),
        userId = activity.viewerUserId,
    )
}
