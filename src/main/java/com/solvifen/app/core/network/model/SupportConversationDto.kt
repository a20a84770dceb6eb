/*
 * Conversation summary whose code and status are both optional and default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportConversationDto(
    val code: String? = null,
    val status: String? = null,
)
