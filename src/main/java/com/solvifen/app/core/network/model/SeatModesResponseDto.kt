package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Reponse des modes de siege : cle `modes` (liste, vide par defaut).
 */
@JsonClass(generateAdapter = true)
data class SeatModesResponseDto(
    val modes: List<SeatModeDto> = emptyList()
)
