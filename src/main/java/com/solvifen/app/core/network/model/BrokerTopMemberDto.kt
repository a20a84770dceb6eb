/*
 * Holds one top-member entry. @Json names map the snake_case keys, @JsonClass points Moshi at
 * BrokerTopMemberDtoJsonAdapter, and every property has a default, so any key may be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerTopMemberDto(
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "user_nick_name") val userNickName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    @Json(name = "earned_ticket") val earnedTicket: Int = 0,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "achieved_target_title") val achievedTargetTitle: String? = null,
)
