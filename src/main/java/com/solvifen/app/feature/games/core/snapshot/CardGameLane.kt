package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

/**
 * Zustand beider Lanes ([low] und [high]).
 */
@JsonClass(generateAdapter = true)
data class CardGameLane(
    val low: String? = null,
    val high: String? = null,
)
