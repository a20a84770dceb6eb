/*
 * Carries seven optional strings, an integer rate defaulting to 1 and a flag defaulting to false
 * to and from JSON.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SudGameConfigDto(
    val appId: String? = null,
    val appKey: String? = null,
    val userId: String? = null,
    val roomId: String? = null,
    val code: String? = null,
    val mgId: String? = null,
    val language: String? = null,
    val diamondToScoreRate: Int = 1,
    val isTestEnv: Boolean = false,
)
