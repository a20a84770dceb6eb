/*
 * One page of wallet record items plus optional cursor values and a has_more flag.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletRecordsResponseDto(
    val items: List<WalletRecordItemDto>,
    val next_cursor: Int? = null,
    val has_more: Boolean = false,
    val next_cursor_ts: Int? = null,
    val next_cursor_id: Int? = null,
)
