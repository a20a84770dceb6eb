/*
 * Holds one recharge rule read from JSON through Moshi's generated adapter; the three store ids
 * default to null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeRuleDto(
    val id: Int,
    val name: String,
    val money: Double,
    val diamonds: Int,
    val gift_diamonds: Int,
    val product_id: String? = null,
    val google_pay_id: String? = null,
    val stripe_price_id: String? = null,
    val is_effect: Int,
    val is_delete: Int,
    val sort: Int,
)
