package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Per-country entry from the API. Only `id` is required; every other field may be absent.
 */
@JsonClass(generateAdapter = true)
data class CountryInfoDto(
    val id: Int,
    val name_en: String? = null,
    val name_ar: String? = null,
    val name_local: String? = null,
    val iso2: String? = null,
    val area_code: String? = null,
    val continent: String? = null,
    val is_effect: Int? = null,
    val sort: Int? = null,
    val region_group_id: Int? = null,
)
