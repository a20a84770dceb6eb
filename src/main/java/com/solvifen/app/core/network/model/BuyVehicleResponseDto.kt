/*
 * Data holder for a vehicle purchase result: an ok flag plus optional error key, ids, diamond
 * balance and end time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyVehicleResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val vehicle_id: Int? = null,
    val price_option_id: Int? = null,
    val diamonds_balance: Int? = null,
    val end_time: Int? = null,
)
