/*
 * Result of creating a broker: a success flag and the broker, both defaulting when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexCreateBrokerDto(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "broker") val broker: DordeMexBrokerItemDto? = null,
)
