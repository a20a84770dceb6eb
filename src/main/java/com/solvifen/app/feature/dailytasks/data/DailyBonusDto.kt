/*
 * Carries one daily bonus from JSON: id, required and completed counts, state text and reward.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyBonusDto(
    val id: Int,
    val required: Int = 0,
    val completed: Int = 0,
    val state: String,
    val reward: DailyRewardDto,
)
