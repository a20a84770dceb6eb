package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only ok and error_key have defaults. A response missing any other field fails to parse,
 * including error replies that omit the wallet data.
 */
@JsonClass(generateAdapter = true)
data class FamilyEarningsWalletResponseDto(
    @Json(name = "ok")                  val ok: Boolean = true,
    @Json(name = "error_key")           val error_key: String? = null,

    @Json(name = "family_id")           val family_id: Int,
    @Json(name = "family_level")        val family_level: Int,
    @Json(name = "percent")             val percent: Float,
    @Json(name = "min_claim_diamonds")  val min_claim_diamonds: Int,
    @Json(name = "is_leader")           val is_leader: Boolean,
    @Json(name = "leader_uid")          val leader_uid: Int,
    @Json(name = "pending_diamonds")    val pending_diamonds: Int,
    @Json(name = "total_diamonds")      val total_diamonds: Int,
)
