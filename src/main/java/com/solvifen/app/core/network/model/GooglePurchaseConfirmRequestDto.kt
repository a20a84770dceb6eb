/*
 * Purchase confirmation request; every field is required except google_order_id, which defaults to
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GooglePurchaseConfirmRequestDto(
    val user_id: Int,
    val user_token: String,
    val product_id: String,
    val purchase_token: String,
    val google_order_id: String? = null
)
