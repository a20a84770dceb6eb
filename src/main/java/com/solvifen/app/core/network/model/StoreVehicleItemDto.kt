/*
 * A store vehicle entry with its price options, where sort and min_price_diamonds default to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreVehicleItemDto(
    val id: Int,
    val name: String,
    val cover_url: String,
    val svga_url: String,
    val sort: Int = 0,
    val min_price_diamonds: Int = 0,
    val price_options: List<StoreVehiclePriceOptionDto>,
)
