/*
 * Wraps the rule list; a body without items yields an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FendeViaRulesResponseDto(
    val items: List<FendeViaRuleItemDto> = emptyList(),
)
