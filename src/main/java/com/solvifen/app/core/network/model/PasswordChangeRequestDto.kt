/*
 * Holds the password-change request body: three optional strings that default to null, plus a
 * required new_password.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordChangeRequestDto(
    val old_password: String? = null,
    val mobile: String? = null,
    val code: String? = null,
    val new_password: String
)
