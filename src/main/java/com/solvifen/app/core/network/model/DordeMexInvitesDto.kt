package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 「经纪邀请我」页响应体（用户视角）。 */
@JsonClass(generateAdapter = true)
data class DordeMexInvitesDto(
    @Json(name = "items") val items: List<DordeMexInviteItemDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "counts") val counts: DordeMexInviteCountsDto = DordeMexInviteCountsDto(),
)
