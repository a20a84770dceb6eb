/*
 * Bubble summary with the same fields as CarSummaryDto; title_img and expires_at default to null
 * when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatBubbleSummaryDto(
    val id: Int,
    val name: String,
    val img: String,
    val title_img: String? = null,
    val is_active: Boolean,
    val expires_at: Long? = null,
)
