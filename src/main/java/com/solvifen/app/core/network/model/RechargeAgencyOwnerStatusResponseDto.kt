/*
 * Carries a required is_owner flag, an optional agency, and a wallet list that defaults to empty.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyOwnerStatusResponseDto(
    val is_owner: Boolean,
    val agency: RechargeAgencyPublicDto? = null,
    val wallets: List<RechargeAgencyWalletDto> = emptyList()
)
