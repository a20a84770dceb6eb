/*
 * One page of store frame items plus an optional next-page cursor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreFramesResponseDto(
    val items: List<StoreFrameItemDto>,
    val next_cursor: Int? = null,
)
