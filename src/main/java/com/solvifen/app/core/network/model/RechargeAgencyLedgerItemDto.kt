package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * One recharge-agency ledger entry; amounts and balances are whole units of [currency].
 */
@JsonClass(generateAdapter = true)
data class RechargeAgencyLedgerItemDto(
    val id: Long,
    val currency: String,
    val direction: String,
    val amount: Long,
    val available_after: Long,
    val frozen_after: Long,
    val reference_type: String,
    val reference_id: String,
    val idempotency_key: String? = null,
    val note: String? = null,
    val meta: RechargeAgencyLedgerMetaDto? = null,
    val user_id: Int? = null,
    val user_nick_name: String? = null,
    val user_display_id: String? = null,
    val user_avatar: String? = null,
    val created_at: Long,
)
