/*
 * Configuration sent to or received from a Baishun game. JSON keys match the property names, and
 * absent keys fall back to the listed defaults.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaishunGameConfigDto(
    val appChannel: String? = null,
    val appId: String? = null,
    val userId: String? = null,
    val code: String? = null,
    val roomId: String? = null,
    val gameMode: Int = 2,
    val language: String? = "2",
    val gsp: Int = 101,
    val gameConfig: Map<String, Any?>? = null,
)
