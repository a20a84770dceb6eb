package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Liste paginée de withdrawals :
 * `{items, total, has_more, next_cursor_ts, next_cursor_id}`.
 */
@JsonClass(generateAdapter = true)
data class WithdrawalsListDto(
  @Json(name = "items") val items: List<WithdrawalDto>,
  @Json(name = "total") val total: Int = 0,
  @Json(name = "has_more") val hasMore: Boolean = false,
  @Json(name = "next_cursor_ts") val nextCursorTs: Long? = null,
  @Json(name = "next_cursor_id") val nextCursorId: Long? = null,
)
