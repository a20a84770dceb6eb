package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Ranking summary block; only `total_score` is read.
 */
@JsonClass(generateAdapter = true)
data class LantaRenRankSummaryDto(
    val total_score: Long
)
