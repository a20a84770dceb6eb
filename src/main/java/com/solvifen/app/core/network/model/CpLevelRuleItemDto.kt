/*
 * Rule for one level: its number, title and total points required.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpLevelRuleItemDto(
    val level_no: Int,
    val title: String,
    val points_required_total: Int,
)
