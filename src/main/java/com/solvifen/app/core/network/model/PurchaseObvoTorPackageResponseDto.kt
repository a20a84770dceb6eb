/*
 * Holds a purchase reply; every field has a default, so keys absent from the JSON leave ok false
 * and the rest null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseObvoTorPackageResponseDto(
    val ok: Boolean = false,
    val purchase_id: Int? = null,
    val room_id: Int? = null,
    val host_user_id: Int? = null,
    val kind: Int? = null,
    val days: Int? = null,
    val price_diamonds: Int? = null,
    val diamonds_balance_after: Int? = null
)
