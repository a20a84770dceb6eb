/*
 * Carries one special-ID license record parsed from JSON by Moshi, with property names matching
 * the JSON keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fills absent keys with these defaults, but an explicit JSON null for
 * any non-null field fails parsing; only active_assignment_code accepts null.
 */
@JsonClass(generateAdapter = true)
data class SpecialIdLicenseDto(
    val license_id: Int = 0,
    val user_id: Int = 0,
    val type_id: Int = 0,
    val type_code: String = "",
    val type_title: String = "",
    val prefix_mode: String = "plain",
    val charset_policy: String = "alnum",
    val duration_days: Int = 0,
    val granted_at: Int = 0,
    val starts_at: Int = 0,
    val expires_at: Int = 0,
    val status: String = "",
    val note: String = "",
    val active_assignment_code: String? = null,
    val is_claimable: Boolean = false,
    val grant_mode: String = "grant",
    val claim_window_days: Int = 0,
    val claim_deadline_at: Int = 0
)
