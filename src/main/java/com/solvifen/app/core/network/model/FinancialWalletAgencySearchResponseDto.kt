/*
 * Wraps agency search results; when no list is given, items defaults to empty.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletAgencySearchResponseDto(
    @Json(name = "items")
    val items: List<FinancialWalletAgencySearchItemDto> = emptyList(),
)
