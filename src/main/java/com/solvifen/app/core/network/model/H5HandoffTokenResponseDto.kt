/*
 * Holds a handoff token reply; its adapter requires all four properties to be present and
 * non-null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class H5HandoffTokenResponseDto(
    val token: String,
    val expires_at: String,
    val ttl_seconds: Int,
    val scope: String,
)
