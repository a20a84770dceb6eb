/*
 * Every field has a default, so missing JSON keys yield disabled access, `unlock_level` 15 and an
 * empty `recharge_url`.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentsAccessResponseDto(
    val enabled: Boolean = false,
    val unlock_level: Int = 15,
    val user_level: Int = 0,
    val open_pay: Int = 0,
    val open_pay_set_by_admin: Int = 0,
    val recharge_url: String = "",
    val reason: String? = null,
)
