/*
 * Holds the purchase confirmation reply; its adapter requires all five fields to be present and
 * non-null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GooglePurchaseConfirmResponseDto(
    val ok: Boolean,
    val notice_id: Int,
    val user_id: Int,
    val diamonds_added: Int,
    val new_balance_diamonds: Int,
)
