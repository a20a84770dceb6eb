/*
 * Holds the JSON result that Moshi's generated adapter reads. The five target fields that default
 * to null may be absent from the JSON, while every other property, including
 * target_available_after_cents, must be present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyFudTransferCreateResponseDto(
  val ok: Boolean,
  val reference: String,
  val amount_cents: Long,
  val source_agency_id: Long,
  val source_agency_fud_ledger_id: Long,
  val source_agency_available_after_cents: Long,
  val target_kind: String,
  val target_user_id: Int? = null,
  val target_agency_id: Long? = null,
  val target_agency_code: String? = null,
  val target_user_fud_ledger_id: Long? = null,
  val target_agency_fud_ledger_id: Long? = null,
  val target_available_after_cents: Long,
)
