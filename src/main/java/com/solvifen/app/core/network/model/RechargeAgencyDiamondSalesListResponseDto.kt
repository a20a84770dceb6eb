/*
 * Page of diamond sale items parsed by Moshi, with a total count.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyDiamondSalesListResponseDto(
    val items: List<RechargeAgencyDiamondSaleItemDto>,
    val total: Int
)
