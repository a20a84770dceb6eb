/*
 * Holds one broker record decoded from a JSON object, each property bound to its snake_case key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default of 0, 0L or null, so a missing key keeps that default; the
 * generated adapter still rejects an explicit JSON null for the non-null numbers.
 */
@JsonClass(generateAdapter = true)
data class DordeMexBrokerDetailDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "user_nick_name") val userNickName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "commission_percent") val commissionPercent: Int = 0,
    @Json(name = "status") val status: String? = null,
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "period_gold") val periodGold: Long = 0L,
    @Json(name = "last_period_broker_paid_fud_cents") val lastPeriodBrokerPaidFudCents: Long = 0L,
    @Json(name = "last_login_at") val lastLoginAt: Long? = null,
    @Json(name = "created_at") val createdAt: Long? = null,
    @Json(name = "achieved_count") val achievedCount: Int = 0,
    @Json(name = "last_period") val lastPeriod: DordeMexBrokerLastPeriodDto? = null
)
