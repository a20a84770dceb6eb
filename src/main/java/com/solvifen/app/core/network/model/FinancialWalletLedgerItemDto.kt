package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 錢包帳本項目；金額欄位皆以 cents 表示。`note`/`metaJson` 可為 null。
 */
@JsonClass(generateAdapter = true)
data class FinancialWalletLedgerItemDto(
    @Json(name = "id") val id: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "direction") val direction: String,
    @Json(name = "amount_cents") val amountCents: Int,
    @Json(name = "available_after_cents") val availableAfterCents: Int,
    @Json(name = "frozen_after_cents") val frozenAfterCents: Int,
    @Json(name = "reference_type") val referenceType: String,
    @Json(name = "reference_id") val referenceId: String,
    @Json(name = "idempotency_key") val idempotencyKey: String? = null,
    @Json(name = "created_by_admin_id") val createdByAdminId: Int? = null,
    @Json(name = "note") val note: String?,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "meta_json") val metaJson: FinancialWalletLedgerMetaDto? = null,
)
