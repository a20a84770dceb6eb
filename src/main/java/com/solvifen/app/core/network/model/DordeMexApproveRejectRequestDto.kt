/*
 * Request body with one optional note that defaults to null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexApproveRejectRequestDto(
    @Json(name = "note") val note: String? = null
)
