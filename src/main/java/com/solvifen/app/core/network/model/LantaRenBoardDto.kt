/*
 * Models a paged JSON response: room_id, type and window are required, while paging fields, items
 * and my fall back to defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenBoardDto(
    val room_id: Int,
    val type: String,
    val window: String,
    val total: Long = 0,
    val page: Int = 1,
    val limit: Int = 50,
    val has_more: Boolean = false,
    val items: List<LantaRenBoardItemDto> = emptyList(),
    val my: LantaRenBoardItemDto = LantaRenBoardItemDto()
)
