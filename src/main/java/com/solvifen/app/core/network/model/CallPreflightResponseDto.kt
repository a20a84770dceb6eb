/*
 * Holds the decoded server reply to a call preflight check: whether the call is allowed, plus
 * pricing, balance and payer or earner roles.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Property names match the JSON keys as written, and any key left out takes its Kotlin default;
 * only allowed has no default, so a reply without it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class CallPreflightResponseDto(
    val allowed: Boolean,
    val reason: String? = null,
    val is_call_enabled: Boolean = false,
    val callee_available: Boolean = false,
    val pricing_mode: String = "free",
    val price_per_minute: Int = 0,
    val trial_seconds: Int = 0,
    val your_balance: Int = 0,
    val has_minimum_balance: Boolean = true,
    val billing_kind: String = "free",
    val payer_user_id: Int? = null,
    val earner_user_id: Int? = null,
    val your_role: String = "none",
    val you_pay: Boolean = false,
)
