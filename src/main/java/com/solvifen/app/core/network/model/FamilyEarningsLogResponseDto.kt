package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 提成记录分页响应 */
@JsonClass(generateAdapter = true)
data class FamilyEarningsLogResponseDto(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "error_key") val error_key: String?,
    @Json(name = "records") val records: List<FamilyEarningsLogRecordDto>,
    @Json(name = "has_more") val has_more: Boolean = false,
    @Json(name = "next_cursor_ts") val next_cursor_ts: Int? = null,
    @Json(name = "next_cursor_id") val next_cursor_id: Int? = null,
)
