/*
 * Holds one broker entry decoded by Moshi from JSON through a generated adapter, with each key
 * mapped explicitly by @Json. Every property has a default, so absent keys yield 0 for numeric
 * fields and null for strings and for the nullable Long fields last_login_at and created_at.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerItemDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "user_nick_name") val userNickName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "commission_percent") val commissionPercent: Int = 0,
    @Json(name = "status") val status: String? = null,
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "period_gold") val periodGold: Long = 0,
    @Json(name = "last_period_broker_paid_fud_cents") val lastPeriodBrokerPaidFudCents: Long = 0,
    @Json(name = "last_login_at") val lastLoginAt: Long? = null,
    @Json(name = "created_at") val createdAt: Long? = null
)
