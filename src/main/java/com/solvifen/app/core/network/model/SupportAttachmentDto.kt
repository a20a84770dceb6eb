/*
 * Attachment payload where url is required and mime_type and name default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportAttachmentDto(
    val url: String,
    val mime_type: String? = null,
    val name: String? = null,
)
