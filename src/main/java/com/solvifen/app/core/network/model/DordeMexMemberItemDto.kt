package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One row of an agency's member list. The broker-related fields
 * (`totalHours`, `daysMet`, `achievedTargetTitle`, `brokerId`, `brokerName`)
 * are optional and may be null.
 */
@JsonClass(generateAdapter = true)
data class DordeMexMemberItemDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "user_nick_name") val userNickName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    @Json(name = "status") val status: String = "",
    @Json(name = "earned_ticket") val earnedTicket: Int = 0,
    @Json(name = "joined_at") val joinedAt: Long? = null,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "total_hours") val totalHours: Double? = null,
    @Json(name = "days_met") val daysMet: Int? = null,
    @Json(name = "achieved_target_title") val achievedTargetTitle: String? = null,
    @Json(name = "broker_id") val brokerId: Int? = null,
    @Json(name = "broker_name") val brokerName: String? = null,
)
