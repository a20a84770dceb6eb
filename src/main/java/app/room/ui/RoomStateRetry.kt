/*
 * Applies the given room state through the context's RoomStateApplier, only when
 * checkSessionActive(userId, version) returns true.
 */
package app.room.ui

import com.solvifen.app.core.network.model.LantaRenStateDto

context(callbacks: RoomStateApplier)
internal suspend fun RoomConnectionManager.retryRoomState(userId: Int, version: Int, dto: LantaRenStateDto, roomId: Int) {
    with(callbacks) {
        if (!checkSessionActive(userId, version)) return
        applyRoomState(dto, roomId, version)
    }
}
