/*
 * Decodes a country list response into items plus a total.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@JsonClass(generateAdapter = true)
data class WithdrawMethodCountriesListDto(
    @Json(name = "items") val items: List<WithdrawMethodCountryDto>,
    @Json(name = "total") val total: Int
)
