/*
 * Models one withdrawal record parsed from JSON by a Moshi-generated adapter that maps the
 * snake_case keys to Kotlin properties. Money values are whole cents held as Int, and timestamps
 * are Long.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property without a default must appear in the JSON as a non-null value, or Moshi throws
 * while parsing. The nullable timestamps and notes become null when their keys are missing.
 */
@JsonClass(generateAdapter = true)
data class WithdrawalDto(
    @Json(name = "id") val id: Int,
    @Json(name = "reference") val reference: String,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "amount_cents") val amountCents: Int,
    @Json(name = "fee_cents") val feeCents: Int,
    @Json(name = "total_debit_cents") val totalDebitCents: Int,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "method_code") val methodCode: String,
    @Json(name = "status") val status: String,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long? = null,
    @Json(name = "approved_at") val approvedAt: Long? = null,
    @Json(name = "rejected_at") val rejectedAt: Long? = null,
    @Json(name = "confirmed_at") val confirmedAt: Long? = null,
    @Json(name = "requester_note") val requesterNote: String? = null,
    @Json(name = "rejection_reason") val rejectionReason: String? = null,
    @Json(name = "confirmation_note") val confirmationNote: String? = null,
    @Json(name = "payout_reference") val payoutReference: String? = null,
)
