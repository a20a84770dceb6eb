package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

/**
 * Eine Karte auf der Spielerhand.
 */
@JsonClass(generateAdapter = true)
data class CardGameHandCard(
    val card: String = "",
    val doubled: Boolean = false,
)
