/*
 * One call price option for a tier, with receiver level range, per-minute price and selected flag;
 * only option_id and tier_id lack defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallPricingOptionDto(
    val option_id: Int,
    val tier_id: Int,
    val tier_code: String = "",
    val tier_title: String = "",
    val min_receiver_level: Int = 1,
    val max_receiver_level: Int? = null,
    val price_per_minute: Int = 0,
    val is_selected: Boolean = false,
)
