package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

// ── Preflight ────────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class CallPreflightRequestDto(
    val callee_user_id: Int,
    val call_type: String = "voice"
)
