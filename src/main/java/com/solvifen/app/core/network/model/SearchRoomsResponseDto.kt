/*
 * Holds one page of room search results plus paging flags, mapped by Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchRoomsResponseDto(
    val items: List<LantaRenDto>,
    val page: Int,
    val limit: Int,
    val has_next: Boolean
)
