/*
 * Room seat layout payload: a required room_id and its list of seats.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeatLayoutDto(
    val room_id: Int,
    val seats: List<com.solvifen.app.core.network.model.SeatInfoDto>,
)
