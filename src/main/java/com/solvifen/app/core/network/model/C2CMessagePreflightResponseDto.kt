/*
 * Holds the eight fields of a preflight response for a message between user_id and peer_user_id,
 * and free_reason is the only field that may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CMessagePreflightResponseDto(
    val user_id: Int,
    val peer_user_id: Int,
    val message_type: Int,
    val allowed: Boolean,
    val pricing_mode: String,
    val free_reason: String?,
    val charge_diamonds: Int,
    val daily_quota_remaining: Int,
)
