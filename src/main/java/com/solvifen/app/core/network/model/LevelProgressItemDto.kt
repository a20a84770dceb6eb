/*
 * Holds one level track's numbers; the three next-level fields default to null when they are
 * absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LevelProgressItemDto(
    val level: Int,
    val exp: Int,
    val current_level_required_exp: Int,
    val next_level: Int? = null,
    val next_level_required_exp: Int? = null,
    val remaining_to_next_level: Int? = null
)
