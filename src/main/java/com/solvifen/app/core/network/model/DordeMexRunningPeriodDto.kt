/*
 * Pairs an optional period with an optional settles_after string; both stay null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexRunningPeriodDto(
    @Json(name = "period") val period: DordeMexPeriodDto? = null,
    @Json(name = "settles_after") val settlesAfter: String? = null,
)
