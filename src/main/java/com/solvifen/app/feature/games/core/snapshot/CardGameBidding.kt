/*
 * Holds bidding data from JSON: a range list defaulting to empty, plus four optional integers
 * mapped from snake_case keys.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameBidding(
    val range: List<Int> = emptyList(),
    @Json(name = "high_bid") val highBid: Int? = null,
    @Json(name = "high_bidder_seat") val highBidderSeat: Int? = null,
    val total: Int? = null,
    @Json(name = "minimum_total") val minimumTotal: Int? = null,
)
