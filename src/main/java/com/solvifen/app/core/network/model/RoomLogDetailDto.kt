/*
 * Holds optional room log details, with every field nullable and defaulting to null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomLogDetailDto(
    val title: String? = null,
    val cover: String? = null,
    val seat: Int? = null,
    val seats: Int? = null,
    val until: Long? = null,
)
