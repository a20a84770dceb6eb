/*
 * Moshi-mapped record: id and title required, cover optional, defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceCategoryDto(
    val id: Int,
    val title: String,
    val cover: String? = null,
)
