package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Agency embedded in a my-agency entry. Every field has a default, so
 * missing fields are tolerated.
 */
@JsonClass(generateAdapter = true)
data class DordeMexEntryAgencyDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "name") val name: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "level") val level: Int? = null,
)
