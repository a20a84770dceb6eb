/*
 * Request body for creating a family: name and join_type are required, while logo, notice and
 * manifesto may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateFamilyRequestDto(
    @Json(name = "name") val name: String,
    @Json(name = "logo") val logo: String?,
    @Json(name = "notice") val notice: String?,
    @Json(name = "manifesto") val manifesto: String?,
    @Json(name = "join_type") val join_type: Int
)
