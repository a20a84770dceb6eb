/*
 * One check-in day: number, state text and rewards, which default to empty.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyCheckinDayDto(
    val day: Int,
    val state: String,
    val rewards: List<DailyRewardDto> = emptyList(),
)
