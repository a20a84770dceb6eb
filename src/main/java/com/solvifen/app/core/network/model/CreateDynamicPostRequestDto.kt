/*
 * Request body for a new post; every field has a default, so any key may be omitted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDynamicPostRequestDto(
    val type: Int = 1,
    val content: String = "",
    val images: List<String> = emptyList(),
    val is_anonymous: Boolean = false
)
