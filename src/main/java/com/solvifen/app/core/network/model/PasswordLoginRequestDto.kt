/*
 * Holds the login request body: phone and password are required, while tel_code and device_id are
 * optional.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordLoginRequestDto(
    val phone: String,
    val password: String,
    val tel_code: String? = null,
    val device_id: String? = null
)
