/*
 * Holds four inbox counters, and each one defaults to zero when absent from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardInboxSummaryDto(
    val pending_count: Int = 0,
    val unseen_count: Int = 0,
    val rewards_new: Int = 0,
    val management_new: Int = 0,
)
