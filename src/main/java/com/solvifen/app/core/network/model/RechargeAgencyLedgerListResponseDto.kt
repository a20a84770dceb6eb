/*
 * Holds a required list of ledger items with a count, a flag and two cursors, which default to 0,
 * false and null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RechargeAgencyLedgerListResponseDto(
  public val items: List<RechargeAgencyLedgerItemDto>,
  public val total: Int = 0,
  public val has_more: Boolean = false,
  public val next_cursor_ts: Long? = null,
  public val next_cursor_id: Long? = null,
)
