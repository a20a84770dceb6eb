/*
 * Support chat message in which id, sender and created_at_ms have no defaults and so are required;
 * every other property defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportMessageDto(
    val id: String,
    val sender: String,
    val text: String? = null,
    val attachments: List<SupportAttachmentDto>? = null,
    val created_at_ms: Long,
    val agent_name: String? = null,
    val agent_avatar_url: String? = null,
    val read_at_ms: Long? = null,
    val client_msg_id: String? = null,
)
