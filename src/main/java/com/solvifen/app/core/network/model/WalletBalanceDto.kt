/*
 * Holds a wallet's balances, which default to zero when missing from JSON, plus optional level and
 * experience values defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletBalanceDto(
    val user_id: Int,
    val coin: Int = 0,
    val diamonds: Int = 0,
    val ticket: Int = 0,
    val silver_coin: Int = 0,
    val user_level: Int? = null,
    val user_exp: Int? = null,
    val user_next_level_required_exp: Int? = null,
    val user_exp_remaining: Int? = null
)
