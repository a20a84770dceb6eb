/*
 * Describes one member row in a broker archive, mapping snake_case JSON keys to camelCase
 * properties. Every property has a default, so absent keys give 0 or null. The counts and amounts
 * whose names end in Ticket or Cents are Long values.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerArchiveMemberRowDto(
    @Json(name = "user_id")
    val userId: Int = 0,
    @Json(name = "user_nick_name")
    val userNickName: String? = null,
    @Json(name = "user_avatar")
    val userAvatar: String? = null,
    @Json(name = "special_id_code")
    val specialIdCode: String? = null,
    @Json(name = "earned_ticket")
    val earnedTicket: Long = 0,
    @Json(name = "achieved_target_title")
    val achievedTargetTitle: String? = null,
    @Json(name = "agency_reward_fud_cents")
    val agencyRewardFudCents: Long = 0,
    @Json(name = "broker_share_fud_cents")
    val brokerShareFudCents: Long = 0,
)
