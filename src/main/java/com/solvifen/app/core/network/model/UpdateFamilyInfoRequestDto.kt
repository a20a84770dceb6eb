package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Every field except [name] is nullable. */
@JsonClass(generateAdapter = true)
data class UpdateFamilyInfoRequestDto(
    @Json(name = "name") val name: String,
    @Json(name = "logo") val logo: String?,
    @Json(name = "notice") val notice: String?,
    @Json(name = "manifesto") val manifesto: String?,
)
