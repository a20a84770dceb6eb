/*
 * Holds a call settings response that Moshi decodes with a generated adapter; every property has a
 * default, so keys absent from the JSON take these values.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallSettingsResponseDto(
    val is_global_call_enabled: Boolean = false,
    val receiver_level: Int = 1,
    val pricing_mode: String = "free",
    val pricing_mode_effective: String = "free",
    val is_available_for_calls: Boolean = false,
    val accept_direct_calls: Boolean = false,
    val selected_tier_option_id: Int? = null,
    val selected_price_per_minute: Int = 0,
    val trial_seconds: Int = 0,
    val available_options: List<CallPricingOptionDto> = emptyList(),
)
