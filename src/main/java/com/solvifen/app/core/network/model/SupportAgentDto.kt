/*
 * Holds a support agent's optional display name and avatar URL.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportAgentDto(
    val name: String? = null,
    val avatar_url: String? = null,
)
