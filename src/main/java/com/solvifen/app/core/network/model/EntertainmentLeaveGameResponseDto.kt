/*
 * Same shape as the join response: an ok flag defaulting to true plus a required game state.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentLeaveGameResponseDto(
    val ok: Boolean = true,
    val state: EntertainmentGameStateDto,
)
