/*
 * Reply to a CP request: a required ok flag plus optional error and id fields, each defaulting to
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendCpRequestResponseDto(
    val ok: Boolean,
    val error_key: String? = null,
    val request_id: Int? = null,
    val conversation_id: Int? = null,
    val request_message_id: Int? = null,
    val card_status: String? = null
)
