/*
 * Holds the result of creating an agency diamond sale, decoded by a Moshi-generated adapter; only
 * bogo_coin_log_id may be absent, and it defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyDiamondSaleCreateResponseDto(
    val ok: Boolean,
    val reference: String,
    val sale_id: Long,
    val agency_diamond_ledger_id: Long,
    val bogo_coin_log_id: Long? = null,
    val user_id: Int,
    val diamonds: Long,
    val agency_diamond_available_after: Long,
)
