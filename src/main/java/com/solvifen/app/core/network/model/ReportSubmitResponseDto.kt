/*
 * Reply to a report submission, carrying non-null ok, report_id and deduplicated.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSubmitResponseDto(
    val ok: Boolean,
    val report_id: Long,
    val deduplicated: Boolean,
)
