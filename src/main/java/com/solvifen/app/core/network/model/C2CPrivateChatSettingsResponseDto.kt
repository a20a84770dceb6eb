/*
 * Immutable record of one settings response whose property names match the JSON keys exactly, so
 * its adapter maps each key to one property; only the four selected tier id, option id, code and
 * title properties may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)

data class C2CPrivateChatSettingsResponseDto(

    val user_id: Int,

    val is_global_enabled: Boolean,

    val friends_always_free: Boolean,

    val default_free_daily_quota: Int,

    val receiver_level: Int,

    val pricing_mode: String,

    val pricing_mode_effective: String,

    val settings_active: Boolean,

    val selected_tier_option_id: Int?,

    val selected_tier_id: Int?,

    val selected_tier_code: String?,

    val selected_tier_title: String?,

    val selected_price_diamonds: Int,

    val current_selection_valid: Boolean,

    val available_options: List<C2CPrivateChatPricingOptionDto>
)
