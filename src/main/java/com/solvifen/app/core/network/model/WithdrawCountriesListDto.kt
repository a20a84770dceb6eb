/*
 * Holds a list of WithdrawCountryDto items and an integer total, both required in JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawCountriesListDto(
    @Json(name = "items") val items: List<WithdrawCountryDto>,
    @Json(name = "total") val total: Int,
)
