package app.audience

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Presentation data for one audience row.
 */
internal data class AudiencePersonLook(
    val userId: Int,
    val section: AudienceSection,
    val name: String,
    val nameStyle: NameStyleDto?,
    val vipNameColor: String?,
    val avatarUrl: String?,
    val mysterious: Boolean,
    val sex: Int,
    val birthday: String?,
    val userLevel: Int,
    val receiveLevel: Int,
    val vipLevel: Int,
    val isAppAdmin: Boolean,
    val dailyTopRank: Int,
)
