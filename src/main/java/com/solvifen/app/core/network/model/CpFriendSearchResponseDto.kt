/*
 * Friend search response whose items list defaults to empty when omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpFriendSearchResponseDto(
    val items: List<CpFriendSearchItemDto> = emptyList(),
)
