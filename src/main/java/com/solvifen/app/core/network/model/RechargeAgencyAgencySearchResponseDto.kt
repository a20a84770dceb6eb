/*
 * Holds an agency search response whose item list defaults to empty when the key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyAgencySearchResponseDto(
    val items: List<RechargeAgencyAgencySearchItemDto> = emptyList(),
)
