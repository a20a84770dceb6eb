package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** One past call as the history list shows it; [peer] is the other party. */
@JsonClass(generateAdapter = true)
data class CallHistoryItemDto(
    val id: Int,
    val call_type: String = "voice",
    val status: String,
    val direction: String,
    val peer: CallUserCardDto? = null,
    val pricing_mode: String = "free",
    val price_per_minute: Int = 0,
    val billed_minutes: Int = 0,
    val total_diamonds: Int = 0,
    val end_reason: String? = null,
    val created_at: Int = 0,
    val accepted_at: Int? = null,
    val ended_at: Int? = null,
)
