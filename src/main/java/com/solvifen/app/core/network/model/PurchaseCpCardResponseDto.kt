/*
 * Data class with a generated Moshi adapter; ok is required and the other four fields default to
 * null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseCpCardResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val user_card_id: Int? = null,
    val diamonds_balance: Int? = null,
    val card_status: String? = null,
)
