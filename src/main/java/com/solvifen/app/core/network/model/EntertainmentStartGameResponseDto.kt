/*
 * Start-game reply: an ok flag that defaults to true, plus the required game state.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentStartGameResponseDto(
    val ok: Boolean = true,
    val state: EntertainmentGameStateDto,
)
