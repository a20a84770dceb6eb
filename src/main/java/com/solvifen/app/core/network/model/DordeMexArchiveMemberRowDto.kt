/*
 * Holds one member row of an archive listing, parsed by Moshi from JSON with snake_case keys;
 * absent keys fall back to the constructor defaults, and money amounts are whole cents held in Int
 * or Long.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds this class's adapter at compile time; user_id is the only field
 * with no default, so a payload missing it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class DordeMexArchiveMemberRowDto(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "user_nick_name") val userNickName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    @Json(name = "earned_ticket") val earnedTicket: Int = 0,
    @Json(name = "total_hours") val totalHours: Double = 0.0,
    @Json(name = "days_met") val daysMet: Int = 0,
    @Json(name = "wallet_paid_fud_cents") val walletPaidFudCents: Int = 0,
    @Json(name = "agency_reward_fud_cents") val agencyRewardFudCents: Long = 0L,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "broker_id") val brokerId: Int? = null,
    @Json(name = "broker_name") val brokerName: String? = null,
    /** هدف محقق شده */
    @Json(name = "achieved_target_title") val achievedTargetTitle: String? = null,
    /** سهم بروکر در همین ردیف */
    @Json(name = "broker_share_fud_cents") val brokerShareFudCents: Long? = null,
    /** سهم سازمان */
    @Json(name = "owner_share_fud_cents") val ownerShareFudCents: Long = 0L,
)
