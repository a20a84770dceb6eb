/*
 * Carries a list of call user cards with a total; absent keys give an empty list and zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailableHostsResponseDto(
    val items: List<CallUserCardDto> = emptyList(),
    val total: Int = 0,
)
