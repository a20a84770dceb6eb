/*
 * Holds one contract history entry; every property has a default, so any subset of JSON keys, even
 * none, builds an instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixContractHistoryEntryDto(
    val kingdom_index: Int = 0,
    val hand_index: Int = 0,
    val owner_seat: Int? = null,
    val contract: String = "",
    val hand_scores: Map<String, Int> = emptyMap(),
    val team_hand_scores: Map<String, Int> = emptyMap(),
)
