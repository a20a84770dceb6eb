/*
 * Response body for a wallet user search, holding the matched items.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletUserSearchResponseDto(
    @Json(name = "items") val items: List<FinancialWalletUserSearchItemDto> = emptyList(),
)
