/*
 * Describes one broker member row: user id, nickname, avatar, special code and status strings,
 * ticket, hours and days-met figures, a joined_at value and an achieved target title. Every
 * property has a default, so a missing key yields zero or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerMemberRowDto(
    @param:Json(name = "user_id") val userId: Int = 0,
    @param:Json(name = "user_nick_name") val userNickName: String? = null,
    @param:Json(name = "user_avatar") val userAvatar: String? = null,
    @param:Json(name = "special_id_code") val specialIdCode: String? = null,
    @param:Json(name = "status") val status: String? = null,
    @param:Json(name = "earned_ticket") val earnedTicket: Int = 0,
    @param:Json(name = "total_hours") val totalHours: Double = 0.0,
    @param:Json(name = "days_met") val daysMet: Int = 0,
    @param:Json(name = "joined_at") val joinedAt: Long? = null,
    @param:Json(name = "achieved_target_title") val achievedTargetTitle: String? = null,
)
