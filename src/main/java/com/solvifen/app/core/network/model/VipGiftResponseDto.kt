package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Response body of the VIP gift request. Only `ok` is required; the other
 * fields are optional and default to null.
 */
@JsonClass(generateAdapter = true)
public data class VipGiftResponseDto(
    val ok:  Boolean,
    val error_key:              String?  = null,
    val diamonds_balance:       Int?     = null,
    val target_user_id:         Int?     = null,
    val vip_activated_now:      Boolean? = null,
)
