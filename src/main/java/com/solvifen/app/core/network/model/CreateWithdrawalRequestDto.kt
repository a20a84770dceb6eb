package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for creating a withdrawal.
 */
@JsonClass(generateAdapter = true)
data class CreateWithdrawalRequestDto(
    @Json(name = "amount")        val amount: String,
    @Json(name = "account_id")    val accountId: Int?,
    @Json(name = "note")          val note: String?,
    @Json(name = "total_amount")  val totalAmount: String? = null,
    @Json(name = "pin")           val pin: String? = null,
)
