/*
 * Decodes one withdrawal country from snake_case JSON with a Moshi-generated adapter; the active
 * and in-region flags arrive as integers, not booleans.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing name_en, name_ar or region_group_id decodes as null, and a missing in_user_region
 * decodes as 0.
 */
@JsonClass(generateAdapter = true)
data class WithdrawCountryDto(
    @Json(name = "id") val id: Int,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "country_name") val countryName: String,
    @Json(name = "sort_order") val sortOrder: Int,
    @Json(name = "is_active") val isActive: Int,
    @Json(name = "name_en") val nameEn: String? = null,
    @Json(name = "name_ar") val nameAr: String? = null,
    @Json(name = "region_group_id") val regionGroupId: Int? = null,
    @Json(name = "in_user_region") val inUserRegion: Int = 0
)
