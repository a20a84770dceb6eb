/*
 * Reply carrying a success flag plus an optional error key and user.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipSettingsResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val user: VipUserInfoDto? = null,
)
