/*
 * Holds a success flag and a nullable error key, each bound to the JSON key of the same name.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericOkResponseDto(
    @Json(name = "ok")
    val ok: Boolean,
    @Json(name = "error_key")
    val error_key: String?,
)
