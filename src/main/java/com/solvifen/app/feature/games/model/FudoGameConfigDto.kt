package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

/**
 * Flat launch config for a game. Every field is optional and
 * defaults to null.
 */
@JsonClass(generateAdapter = true)
data class FudoGameConfigDto(
    val uid: String? = null,
    val token: String? = null,
    val roomId: String? = null,
    val lang: String? = null,
)
