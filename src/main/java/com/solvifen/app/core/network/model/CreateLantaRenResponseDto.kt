/*
 * Holds a response with four required, non-null fields: room_id, title, classified_id and
 * live_image.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateLantaRenResponseDto(
    val room_id: Int,
    val title: String,
    val classified_id: Int,
    val live_image: String,
)
