/*
 * A store frame item with a name, an SVGA URL, a diamond price and a duration in days; sort
 * defaults to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreFrameItemDto(
    val id: Int,
    val name: String,
    val svga_url: String,
    val price_diamonds: Int,
    val duration_days: Int,
    val sort: Int = 0
)
