/*
 * Wraps the check-in reward list; an absent rewards field becomes empty.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInRewardsResponseDto(
    val rewards: List<CheckInRewardConfigDto> = emptyList(),
)
