/*
 * Request body with the post text and an image list, each with a default used when omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDynamicPostRequestDto(
    val content: String = "",
    val images: List<String> = emptyList(),
)
