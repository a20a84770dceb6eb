/*
 * Models one page of wallet ledger entries: the items, a total count, whether more exist, and an
 * optional timestamp-and-id cursor for the next page.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinancialWalletLedgerListDto(
    @Json(name = "items") val items: List<FinancialWalletLedgerItemDto>,
    @Json(name = "total") val total: Int,
    @Json(name = "has_more") val hasMore: Boolean = false,
    @Json(name = "next_cursor_ts") val nextCursorTs: Int? = null,
    @Json(name = "next_cursor_id") val nextCursorId: Int? = null,
)
