/*
 * Pairs an ok flag, true by default, with a required game state.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentJoinGameResponseDto(
    val ok: Boolean = true,
    val state: EntertainmentGameStateDto,
)
