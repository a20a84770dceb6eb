/*
 * Holds a list of catalog items that defaults to an empty list when items is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpCatalogResponseDto(
    val items: List<CpCatalogItemDto> = emptyList()
)
