/*
 * Network model for one sound effect; when Moshi parses it, only id is required and the other
 * fields default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceSoundEffectDto(
    @Json(name = "id")   val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "url")  val url: String? = null,
    @Json(name = "sort") val sort: Int? = null,
)
