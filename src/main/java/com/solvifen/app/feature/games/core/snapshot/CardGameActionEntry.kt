/*
 * Holds one JSON action entry: a type string that defaults to empty, plus optional flags and
 * lists, with the JSON key user_ids mapped to userIds.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameActionEntry(
    val type: String = "",
    val seats: List<Int>? = null,
    val value: Boolean? = null,
    val cards: List<String>? = null,
    val contracts: List<String>? = null,
    val modes: List<String>? = null,
    val variants: List<String>? = null,
    @Json(name = "user_ids") val userIds: List<Long>? = null,
    val bids: List<Int>? = null,
    val suits: List<String>? = null,
)
