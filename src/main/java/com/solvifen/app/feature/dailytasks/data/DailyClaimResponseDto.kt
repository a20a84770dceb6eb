/*
 * Models a claim reply: success flag, optional error, granted rewards and optional new state.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyClaimResponseDto(
    val ok: Boolean = false,
    val error: String? = null,
    val granted: List<DailyRewardDto> = emptyList(),
    val state: DailyTasksStateDto? = null,
)
