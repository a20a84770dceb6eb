/*
 * Moshi-serialised response carrying a success flag and room id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelConfigResponseDto(
    val ok: Boolean = true,
    val room_id: Int,
)
