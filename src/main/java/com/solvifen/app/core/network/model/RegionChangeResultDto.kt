/*
 * Three nullable result fields, defaulting to null, that Moshi maps to and from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionChangeResultDto(
    val ok: Boolean? = null,
    val request_id: Int? = null,
    val status: String? = null,
)
