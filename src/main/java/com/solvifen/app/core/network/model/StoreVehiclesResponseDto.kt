/*
 * Wraps the items list with a next_cursor that is null when omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreVehiclesResponseDto(
  val items: List<StoreVehicleItemDto>,
  val next_cursor: Int? = null,
)
