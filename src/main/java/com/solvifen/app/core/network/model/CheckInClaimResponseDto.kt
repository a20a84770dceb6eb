/*
 * Holds the reply to a check-in claim; only ok and user_id lack defaults, so every other field may
 * be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInClaimResponseDto(
    val ok: Boolean,
    val user_id: Int,
    val day_index: Int = 0,
    val ended: Boolean = false,
    val already_claimed: Boolean = false,
    val reward: CheckInRewardConfigDto? = null,
    val message: String? = null,
)
