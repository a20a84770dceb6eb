/*
 * Carries a required ok flag and record list, a nullable error key, and has_more plus two cursor
 * values that default to false and null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyClaimLogResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "error_key") val error_key: String?,
    @Json(name = "records") val records: List<FamilyClaimLogRecordDto>,
    @Json(name = "has_more") val has_more: Boolean = false,
    @Json(name = "next_cursor_ts") val next_cursor_ts: Int? = null,
    @Json(name = "next_cursor_id") val next_cursor_id: Int? = null,
)
