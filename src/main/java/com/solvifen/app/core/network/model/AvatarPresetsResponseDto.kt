/*
 * Holds female and male string lists, each empty by default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvatarPresetsResponseDto(
    val female: List<String> = emptyList(),
    val male: List<String> = emptyList(),
)
