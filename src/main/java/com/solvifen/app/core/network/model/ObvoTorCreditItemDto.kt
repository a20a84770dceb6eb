/*
 * Carries seven required Int fields for Moshi to map; none has a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObvoTorCreditItemDto(
    val purchase_id: Int,
    val room_id: Int,
    val host_user_id: Int,
    val kind: Int,
    val days: Int,
    val price_diamonds: Int,
    val created_at: Int,
)
