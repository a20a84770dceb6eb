/*
 * Carries the list of report reasons, which must be present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportReasonsResponseDto(
    val reasons: List<ReportReasonDto>,
)
