/*
 * Wraps the list of Silver exchange rules, which is empty when none are given.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SilverExchangeRulesResponseDto(
    val items: List<SilverExchangeRuleItemDto> = emptyList()
)
