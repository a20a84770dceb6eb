/*
 * Private chat settings update body; pricing_mode is required, selected_tier_option_id optional.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateC2CPrivateChatSettingsRequestDto(
    val pricing_mode: String,
    val selected_tier_option_id: Int? = null
)
