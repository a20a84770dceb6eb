/*
 * Holds one rule entry; only id is required, while cost and gain fall back to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FendeViaRuleItemDto(
    val id: Int,
    val ticket_cost: Int = 0,
    val diamonds_gain: Int = 0,
)
