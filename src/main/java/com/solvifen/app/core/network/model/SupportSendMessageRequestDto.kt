/*
 * Request body for sending a support message; only client_msg_id is required.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportSendMessageRequestDto(
    val client_msg_id: String,
    val text: String? = null,
    val image_url: String? = null,
)
