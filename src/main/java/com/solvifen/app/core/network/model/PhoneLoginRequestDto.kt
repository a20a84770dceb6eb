/*
 * Request body for phone login with a verification code; only phone and verify_code are required,
 * and the rest default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneLoginRequestDto(
    val phone: String,
    val verify_code: String,
    val tel_code: String? = null,
    val device_id: String? = null,
    val channel: String? = null,
    val invite_code: String? = null,
    val attribution: AttributionDto? = null,
)
