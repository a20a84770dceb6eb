package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 座驾档位
 */
@JsonClass(generateAdapter = true)
data class StoreVehiclePriceOptionDto(
  val id: Int,
  val price_diamonds: Int,
  val duration_days: Int,
  val is_hot: Boolean = false,
  val sort: Int = 0,
)
