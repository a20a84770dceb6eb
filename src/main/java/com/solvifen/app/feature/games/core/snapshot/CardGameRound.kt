/*
 * Moshi-serializable record of one round, with snake_case keys mapped by @Json names. Index fields
 * default to 0 and lists to empty, while the nullable seat, contract and trump fields default to
 * null.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameRound(
    @Json(name = "kingdom_index")
    val kingdomIndex: Int = 0,
    @Json(name = "round_index")
    val roundIndex: Int = 0,
    @Json(name = "owner_seat")
    val ownerSeat: Int? = null,
    val contract: String? = null,
    val points: List<Int> = emptyList(),
    @Json(name = "team_points")
    val teamPoints: List<Int> = emptyList(),
    @Json(name = "dealer_seat")
    val dealerSeat: Int? = null,
    val trump: String? = null,
    @Json(name = "bidder_seat")
    val bidderSeat: Int? = null,
    val bids: List<Int> = emptyList(),
    val tricks: List<Int> = emptyList(),
)
