/*
 * Holds the user search result list, which becomes empty when the JSON omits it.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyUserSearchResponseDto(
    val items: List<RechargeAgencyUserSearchItemDto> = emptyList()
)
