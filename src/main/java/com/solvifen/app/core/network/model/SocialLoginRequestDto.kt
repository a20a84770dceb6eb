/*
 * Social login request body: provider and token are required, while email, device_id and
 * attribution are optional.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialLoginRequestDto(
    val provider: String,
    val token: String,
    val email: String? = null,
    val device_id: String? = null,
    val attribution: AttributionDto? = null
)
