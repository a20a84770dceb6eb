/*
 * Response to a create-order call, with a success flag, optional detail text and an optional
 * wallet balance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SudCreateOrderResponseDto(
    val ok: Boolean = false,
    val detail: String? = null,
    val balance: WalletBalanceDto? = null
)
