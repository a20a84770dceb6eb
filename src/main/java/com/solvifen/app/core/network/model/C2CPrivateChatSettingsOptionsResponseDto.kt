/*
 * Holds a user's receiver level, the optional selected tier option id, and the list of pricing
 * options.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CPrivateChatSettingsOptionsResponseDto(
    val user_id: Int,
    val receiver_level: Int,
    val selected_tier_option_id: Int?,
    val items: List<C2CPrivateChatPricingOptionDto>
)
