package app.conversation

import app.network.ApiClient
import app.lantaren.background.LantaRenBackgroundItem
import com.solvifen.app.core.network.model.UpdateLantaRenBackgroundRequestDto
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Sends the picked free background's id for the activity's current room, acting as the activity's
 * viewer; the response is returned as is.
 */
internal suspend fun updateRoomBackgroundCoroutine(
    activity: LantaRenBackgroundActivity,
    backgroundItem: LantaRenBackgroundItem,
): BaseNetworkResponse<*> {
    // The payload is typed with a star projection, so callers only see status fields and not a
    // typed body.
    return ApiClient.lantaRenApi().updateRoomBackground(
        roomId = activity.roomId,
        request = UpdateLantaRenBackgroundRequestDto(backgroundId = backgroundItem.backgroundId),
        userId = activity.viewerUserId,
    )
}
