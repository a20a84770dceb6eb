/*
 * Immutable data for one user row in a profile relations list: identity, levels, VIP and name/ID
 * styling, room presence and visit details.
 */
package app.profile.relations

import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Defaulted fields may be left out when building a row. Fields such as displayId and
 * lastVisitedAtMillis must always be given.
 */
data class ProfileRelationUserModel(
    val userId: Int,
    val nickName: String,
    val headImage: String,
    val userLevel: Int,
    val receiverLevel: Int,
    val isAdmin: Boolean,
    val sex: Int,
    val birthday: String?,
    val vipIconUrl: String?,
    val vipLevel: Int,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val idStyle: IdStyleDto?,
    val dailyTopRank: Int = 0,
    val currentLantaRenId: Int = 0,
    val isInOwnLantaRen: Boolean = false,
    val isInLantaRen: Boolean = false,
    val showOnlineDot: Boolean = false,
    val displayId: String,
    val specialIdCode: String?,
    val lastVisitedAtMillis: Long,
    val isNewVisit: Boolean = false,
    val isVipRoomUi: Boolean = false
)
