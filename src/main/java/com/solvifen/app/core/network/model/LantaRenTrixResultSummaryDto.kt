/*
 * Models a JSON result summary; absent keys decode to null or empty collections.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Score maps use String keys because JSON object keys are always strings.
 */
@JsonClass(generateAdapter = true)
data class LantaRenTrixResultSummaryDto(
    val contract: String? = null,
    val ended_reason: String? = null,
    val hand_scores: Map<String, Int> = emptyMap(),
    val total_scores: Map<String, Int> = emptyMap(),
    val team_scores: Map<String, Int> = emptyMap(),
    val finish_order: List<Int> = emptyList()
)
