/*
 * Room result record with a winner, runners-up and end time; every field has a default when
 * absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrateToResultDto(
    val room_id: Int = 0,
    val winner: DrateToResultUserDto? = null,
    val runners_up: List<DrateToResultUserDto> = emptyList(),
    val ended_at: Long = 0L
)
