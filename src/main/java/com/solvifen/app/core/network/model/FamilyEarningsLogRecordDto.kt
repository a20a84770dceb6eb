package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 单条提成记录 */
@JsonClass(generateAdapter = true)
data class FamilyEarningsLogRecordDto(
    @Json(name = "id") val id: Int,
    @Json(name = "spender_uid") val spender_uid: Int,
    @Json(name = "spender_nick_name") val spender_nick_name: String?,
    @Json(name = "spend_diamonds") val spend_diamonds: Int,
    @Json(name = "reward_diamonds") val reward_diamonds: Int,
    @Json(name = "percent_bp") val percent_bp: Int,
    @Json(name = "created_at") val created_at: Int,
)
