/*
 * Holds room fields and maps them to a LantaRenDto, filling the fields it lacks with zeros or
 * nulls.
 */
package app.chat2

import com.solvifen.app.core.network.model.LantaRenDto

data class RecentRoom(
    val roomId: Int,
    val title: String,
    val cover: String,
    val ownerId: Int,
    val ownerName: String?,
    val ownerAvatar: String?,
    val hasPassword: Boolean,
    val audience: Int?
) {
    fun toLantaRen(): LantaRenDto {
        // A null audience becomes 0, and a null owner name or avatar becomes an empty string.
        return LantaRenDto(roomId, title, 0, audience ?: 0, 0, cover, null, ownerId, ownerName.orEmpty(), ownerAvatar.orEmpty(), 0, hasPassword, null)
    }
}
