/*
 * Holds the account security details that Moshi reads from JSON. Only user_id lacks a default, so
 * every other field falls back to null or false when it is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountSecurityDto(
    val user_id: Int,
    val tel_code: Int? = null,
    val mobile: String? = null,
    val mobile_masked: String? = null,
    val email: String? = null,
    val qq_nickname: String? = null,
    val wx_user_name: String? = null,
    val is_youth_mode_enabled: Boolean = false,
    val has_password: Boolean = false,
    val is_google_bound: Boolean = false,
    val is_facebook_bound: Boolean = false,
    val is_apple_bound: Boolean = false,
)
