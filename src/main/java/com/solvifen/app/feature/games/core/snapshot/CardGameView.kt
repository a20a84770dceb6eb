/*
 * Holds one decoded card-game snapshot read from JSON by Moshi, with snake_case keys mapped to
 * camelCase properties through @Json names. Every property has a default, so a payload that leaves
 * a key out still decodes, falling back to an empty string, zero, false, an empty list or null.
 * Callers read the fields directly and resolve a seat number to its player through the lookup
 * method.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the constructor defaults for absent keys, but an explicit JSON
 * null on a non-null property such as phase or players makes decoding throw.
 */
@JsonClass(generateAdapter = true)
data class CardGameView(
    val phase: String = "",
    val variant: String? = null,
    val mode: String? = null,
    val contracts: List<String> = emptyList(),
    @Json(name = "kingdom_index") val kingdomIndex: Int = 0,
    @Json(name = "kingdom_owner_seat") val kingdomOwnerSeat: Int? = null,
    @Json(name = "round_index") val roundIndex: Int = 0,
    val contract: String? = null,
    @Json(name = "contract_index") val contractIndex: Int = 0,
    @Json(name = "remaining_contracts") val remainingContracts: List<String> = emptyList(),
    @Json(name = "turn_seat") val turnSeat: Int? = null,
    val trick: CardGameTrick? = null,
    @Json(name = "last_trick") val lastTrick: CardGameLastTrick? = null,
    @Json(name = "recent_plays") val recentPlays: List<CardGameTableCard> = emptyList(),
    val board: Map<String, CardGameLane>? = null,
    @Json(name = "finish_order") val finishOrder: List<Int> = emptyList(),
    val players: List<CardGamePlayer> = emptyList(),
    val doubling: CardGameDoubling? = null,
    @Json(name = "doubles_revealed") val doublesRevealed: Boolean = false,
    @Json(name = "twos_revealed") val twosRevealed: Boolean = false,
    val scores: CardGameScores? = null,
    val result: CardGameResult? = null,
    val history: List<CardGameRound> = emptyList(),
    val winner: CardGameWinner? = null,
    @Json(name = "dealer_seat") val dealerSeat: Int? = null,
    @Json(name = "hand_cards") val handCards: List<CardGameHandCard>? = null,
    @Json(name = "game") val gameType: String? = null,
    val target: Int? = null,
    val bidding: CardGameBidding? = null,
    val trump: String? = null,
    @Json(name = "shown_card") val shownCard: CardGameTableCard? = null,
    val redeal: CardGameRedeal? = null
) {
    // Scans players in list order and returns the first whose seat matches, so with duplicate
    // seats the earlier entry wins; returns null when no seat matches or players is empty.
    fun findPlayerBySeat(seat: Int): CardGamePlayer? = players.find { it.seat == seat }
}
