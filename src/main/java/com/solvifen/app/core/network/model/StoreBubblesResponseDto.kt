/*
 * A page of store bubble items with an optional next_cursor that defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreBubblesResponseDto(
    val items: List<StoreBubbleItemDto>,
    val next_cursor: Int? = null
)
