package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** Backend's call session view. */
@JsonClass(generateAdapter = true)
data class CallSessionViewDto(
    val id: Int,
    val call_type: String = "voice",
    val origin: String = "direct",
    val status: String = "ringing",
    val zego_room_id: String,
    val caller_user_id: Int,
    val callee_user_id: Int,
    val payer_user_id: Int? = null,
    val earner_user_id: Int? = null,
    val billing_kind: String = "free",
    val pricing_mode: String = "free",
    val price_per_minute: Int = 0,
    val trial_seconds: Int = 0,
    val billed_minutes: Int = 0,
    val total_diamonds: Int = 0,
    val end_reason: String? = null,
    val created_at: Int = 0,
    val accepted_at: Int? = null,
    val ended_at: Int? = null,
    val caller: CallUserCardDto? = null,
    val callee: CallUserCardDto? = null
)
