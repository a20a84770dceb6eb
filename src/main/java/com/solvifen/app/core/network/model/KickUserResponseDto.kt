/*
 * Carries the single ok flag of a response body; Moshi generates its JSON adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KickUserResponseDto(
    val ok: Boolean
)
