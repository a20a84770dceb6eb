package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Request body for sending a gift; [target_mode] defaults to `user`.
 */
@JsonClass(generateAdapter = true)
data class SendGiftRequestDto(
    val gift_id: Int,
    val quantity: Int = 1,
    val target_mode: String = "user",
    val target_user_id: Int? = null,
    val target_user_ids: List<Int>? = null,
    val idempotency_key: String? = null,
    val require_target_present: Boolean? = null,
)
