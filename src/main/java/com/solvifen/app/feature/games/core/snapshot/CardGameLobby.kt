package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Lobby-Daten. */
@JsonClass(generateAdapter = true)
data class CardGameLobby(
    @Json(name = "auto_start_at_ms") val autoStartAtMs: Long? = null,
    @Json(name = "all_ready") val allReady: Boolean = false,
)
