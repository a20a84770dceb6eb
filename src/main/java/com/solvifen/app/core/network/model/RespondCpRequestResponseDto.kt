/*
 * Result of responding to a request: only ok is required, and every other field defaults to null
 * when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RespondCpRequestResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val request_id: Int? = null,
    val request_status: String? = null,
    val relationship_id: Int? = null,
    val response_message_id: Int? = null,
)
