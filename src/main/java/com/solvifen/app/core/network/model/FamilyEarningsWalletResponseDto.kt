package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so error replies that omit the wallet data still parse
 * and deliver ok and error_key.
 */
@JsonClass(generateAdapter = true)
data class FamilyEarningsWalletResponseDto(
    @Json(name = "ok")                  val ok: Boolean = true,
    @Json(name = "error_key")           val error_key: String? = null,

    @Json(name = "family_id")           val family_id: Int = 0,
    @Json(name = "family_level")        val family_level: Int = 0,
    @Json(name = "percent")             val percent: Float = 0f,
    @Json(name = "min_claim_diamonds")  val min_claim_diamonds: Int = 0,
    @Json(name = "is_leader")           val is_leader: Boolean = false,
    @Json(name = "leader_uid")          val leader_uid: Int = 0,
    @Json(name = "pending_diamonds")    val pending_diamonds: Int = 0,
    @Json(name = "total_diamonds")      val total_diamonds: Int = 0,
)
