/*
 * Data holder defaulting level to -1 and target_score to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelLevelThresholdDto(
    val level: Int = -1,
    val target_score: Int = 0
)
