/*
 * Seven upload fields read from JSON; all are required and non-null except headers, which may be
 * null or absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresignedUploadDto(
    val provider: String,
    val method: String,
    val upload_url: String,
    val headers: Map<String, String>?,
    val key: String,
    val public_url: String,
    val expires_at: String,
)
