/*
 * Holds the parsed summary payload: only user_id is required, and every other field falls back to
 * null, an empty list or zero when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpSummaryResponseDto(
    val user_id: Int,
    val love_badge: CpLoveBadgeDto? = null,
    val social_relationships: List<CpRelationshipCardDto> = emptyList(),
    val owned_cards: List<CpOwnedCardStateDto> = emptyList(),
    val empty_social_slots: Int = 0,
    val level_rules: List<CpLevelRuleItemDto> = emptyList(),
)
