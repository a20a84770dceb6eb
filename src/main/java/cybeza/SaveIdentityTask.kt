/*
 * Persists a given identity under this dialog's room ID.
 */
package cybeza

import com.solvifen.app.core.network.model.LantaRenIdentityDto

internal suspend fun RoomIdentityDialog.saveIdentity(dto: LantaRenIdentityDto) {
    LantaRenIdentitySaver.saveIdentity(roomId, dto)
}
