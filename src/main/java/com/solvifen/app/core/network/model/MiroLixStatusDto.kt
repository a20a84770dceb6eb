/*
 * Status payload with two required flags plus a nullable agency, pending agency, transfer and
 * pendingRequestedAt. pendingRequestedAt is kept as a raw String and is not parsed into a time
 * type.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixStatusDto(
  @Json(name = "in_agency") val inAgency: Boolean,
  @Json(name = "pending") val pending: Boolean,
  @Json(name = "agency") val agency: MiroLixAgencyDto?,
  @Json(name = "pending_agency") val pendingAgency: MiroLixAgencyDto?,
  @Json(name = "pending_requested_at") val pendingRequestedAt: String?,
  @Json(name = "transfer") val transfer: MiroLixTransferDto?,
)
