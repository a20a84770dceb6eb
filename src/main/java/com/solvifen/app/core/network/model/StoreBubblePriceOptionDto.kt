/*
 * A store price option with a diamond price and a duration in days; is_hot defaults to false and
 * sort to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreBubblePriceOptionDto(
    val id: Int,
    val price_diamonds: Int,
    val duration_days: Int,
    val is_hot: Boolean = false,
    val sort: Int = 0
)
