/*
 * Moshi maps each private-chat pricing option; max_receiver_level may be null, and the sort and
 * selection fields fall back to 0 or false when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CPrivateChatPricingOptionDto(
    val option_id: Int,
    val tier_id: Int,
    val tier_code: String,
    val tier_title: String,
    val min_receiver_level: Int,
    val max_receiver_level: Int?,
    val price_diamonds: Int,
    val option_sort_order: Int? = 0,
    val tier_sort_order: Int? = 0,
    val is_selected: Boolean? = false
)
