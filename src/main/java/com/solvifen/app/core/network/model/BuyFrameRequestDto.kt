/*
 * Request body with set_active defaulting to true and an optional target_user_id; unlike the
 * bubble request, it has no price_option_id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyFrameRequestDto(
    val set_active: Boolean = true,
    val target_user_id: Int? = null,
)
