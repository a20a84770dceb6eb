/*
 * Request body for sending a text message, with optional client id, type and metadata.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendC2CMessageRequestDto(
    val text: String,
    val client_msg_id: String? = null,
    val message_type: Int? = null,
    val metadata: Map<String, Any?>? = null,
)
