package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 一条「经纪邀请我」记录（用户视角）。 */
@JsonClass(generateAdapter = true)
data class DordeMexInviteItemDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "target_user_id") val targetUserId: Int = 0,
    @Json(name = "target_nick_name") val targetNickName: String? = null,
    @Json(name = "target_avatar") val targetAvatar: String? = null,
    @Json(name = "target_special_id_code") val targetSpecialIdCode: String? = null,
    @Json(name = "status") val status: String = "",
    @Json(name = "created_at") val createdAt: Long = 0,
    @Json(name = "expires_at") val expiresAt: Long = 0,
    @Json(name = "responded_at") val respondedAt: Long? = null,
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "broker_name") val brokerName: String? = null,
)
