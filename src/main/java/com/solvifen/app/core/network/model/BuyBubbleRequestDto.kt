/*
 * Moshi-annotated request holding a required price_option_id; set_active defaults to true and
 * target_user_id to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyBubbleRequestDto(
    val price_option_id: Int,
    val set_active: Boolean = true,
    val target_user_id: Int? = null,
)
