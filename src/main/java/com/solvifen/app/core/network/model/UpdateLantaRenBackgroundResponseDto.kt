/*
 * Holds a room_id with its background fields; when they are omitted, ok defaults to true and the
 * three background fields to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateLantaRenBackgroundResponseDto(
    val ok: Boolean = true,
    val room_id: Int,
    val voice_bg: Int? = null,
    val voice_bg_image: String? = null,
    val voice_bg_image_thumb: String? = null,
)
