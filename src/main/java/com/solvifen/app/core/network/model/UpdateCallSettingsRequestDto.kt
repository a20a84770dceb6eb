/*
 * Call settings update body; pricing_mode defaults to "free" and the other three fields to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCallSettingsRequestDto(
    val pricing_mode: String = "free",
    val selected_tier_option_id: Int? = null,
    val is_available_for_calls: Boolean? = null,
    val accept_direct_calls: Boolean? = null
)
