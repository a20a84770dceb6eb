/*
 * Moshi-mapped data class whose thirteen properties are all nullable and default to null, so a
 * JSON object holding any subset of these snake_case keys still builds an instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyLedgerMetaDto(
    val source_user_id: Int? = null,
    val target_user_id: Int? = null,
    val source_agency_id: Long? = null,
    val target_agency_id: Long? = null,
    val source_agency_code: String? = null,
    val target_agency_code: String? = null,
    val target_kind: String? = null,
    val reference: String? = null,
    val sale_id: Long? = null,
    val user_id: Int? = null,
    val amount_cents: Long? = null,
    val action: String? = null,
    val reason_text: String? = null
)
