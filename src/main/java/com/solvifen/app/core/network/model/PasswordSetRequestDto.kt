/*
 * Holds the request body for setting a new password; all three fields are required strings.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordSetRequestDto(
    val mobile: String,
    val code: String,
    val new_password: String
)
