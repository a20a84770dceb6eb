/*
 * One diamond sale row for Moshi to parse; when a key is absent from the JSON, price_fud_cents
 * defaults to 0 and the nickname, avatar and bogo_coin_log_id fields default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyDiamondSaleItemDto(
    val id: Long,
    val reference: String,
    val user_id: Int,
    val user_nick_name: String? = null,
    val user_avatar: String? = null,
    val diamonds: Long,
    val price_fud_cents: Long = 0L,
    val status: String,
    val bogo_coin_log_id: Long? = null,
    val processed_at: Long,
    val created_at: Long,
)
