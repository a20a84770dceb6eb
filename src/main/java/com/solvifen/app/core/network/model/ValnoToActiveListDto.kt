/*
 * Wraps a list of active items and three counters. Every field has a default, so Moshi's generated
 * adapter accepts empty objects.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValnoToActiveListDto(
    val items: List<ValnoToActiveItemDto> = emptyList(),
    val total: Int = 0,
    val room_active_bag_count: Int = 0,
    val oldest_visible_bag_id: Int? = null,
)
