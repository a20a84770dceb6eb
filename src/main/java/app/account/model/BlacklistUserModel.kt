/*
 * Describes one blacklist entry: user id, nickname and optional avatar, creation time, display id,
 * VIP name color and network-layer name and ID style DTOs.
 */
package app.account.model

import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

data class BlacklistUserModel(
    val userId: Int,
    val nickName: String,
    val headImage: String?,
    val createdAt: Int?,
    val displayId: String?,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val idStyle: IdStyleDto?,
)
