package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** 選項 Silver 規則：一列 = 消耗幾顆鑽、獲得幾顆 Silver，排序用 sort。 */
@JsonClass(generateAdapter = true)
data class SilverExchangeRuleItemDto(
    val id: Int,
    val diamonds_cost: Int = 0,
    val silver_amount: Int = 0,
    val bonus_silver: Int = 0,
    val sort: Int = 0
)
