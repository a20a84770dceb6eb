/*
 * Holds one row of member data read from JSON by Moshi, with each @Json name mapping a snake_case
 * key to its property.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * userId and earnedTicket must be present and non-null; the last four properties fall back to null
 * when their keys are absent.
 */
@JsonClass(generateAdapter = true)
data class DordeMexTopMemberRowDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "user_nick_name") val userNickName: String?,
    @Json(name = "user_avatar") val userAvatar: String?,
    @Json(name = "earned_ticket") val earnedTicket: Long,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "broker_id") val brokerId: Int? = null,
    @Json(name = "broker_name") val brokerName: String? = null,
    @Json(name = "achieved_target_title") val achievedTargetTitle: String? = null,
)
