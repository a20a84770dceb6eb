/*
 * Pairs the user's and popularity's level progress in one response.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LevelsProgressResponseDto(
    val user: LevelProgressItemDto,
    val popularity: LevelProgressItemDto
)
