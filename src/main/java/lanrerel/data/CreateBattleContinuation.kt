/*
 * Sends the room's battle duration in seconds and its allowed slot count as one request DTO, on
 * behalf of the host user.
 */
package lanrerel.data

import com.solvifen.app.core.network.model.LanreRelConfigRequestDto

internal suspend fun createBattleConfig(
    repository: LanreRelRepository,
    roomId: Int,
    durationSec: Int,
    allowedSlotCount: Int,
    hostUserId: Int
): Unit {
    repository.apiProvider().updateBattleConfig(
        roomId,
        LanreRelConfigRequestDto(durationSec, allowedSlotCount),
        hostUserId
    )
}
