/*
 * Holds RewardInboxItemDto entries and a nullable next_cursor, each defaulted when absent from
 * JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardInboxListResponseDto(
    val items: List<RewardInboxItemDto> = emptyList(),
    val next_cursor: Int? = null,
)
