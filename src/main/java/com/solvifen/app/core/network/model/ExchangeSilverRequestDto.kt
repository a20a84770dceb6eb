/*
 * Silver-exchange request: rule_id is required, and order_id may be omitted, taking its default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExchangeSilverRequestDto(
    val rule_id: Int,
    val order_id: String = "",
)
