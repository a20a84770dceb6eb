/*
 * Groups the user's VIP info with the list of VIP level entries.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipCenterResponseDto(
    val user: VipUserInfoDto,
    val levels: List<VipLevelItemDto>
)
