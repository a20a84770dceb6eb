/*
 * Holds one family join request as decoded from JSON, with each property bound to its snake_case
 * key by @Json.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true Moshi generates an adapter for this class; every property from sex
 * onward has a default, so its key may be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class FamilyJoinRequestItemDto(
    @Json(name = "request_id")   val request_id: Int,
    @Json(name = "user_id")      val user_id: Int,
    @Json(name = "nick_name")    val nick_name: String,
    @Json(name = "head_image")   val head_image: String?,
    @Json(name = "create_time")  val create_time: Int,
    @Json(name = "sex")          val sex: Int = 0,
    @Json(name = "birthday")     val birthday: String? = null,
    @Json(name = "user_level")     val user_level: Int = 0,
    @Json(name = "receiver_level") val receiver_level: Int = 0,
    @Json(name = "noble_icon")     val noble_icon: String? = null,
    @Json(name = "noble_level")    val noble_level: Int = 0,
    @Json(name = "daily_top_rank") val daily_top_rank: Int? = null,
    @Json(name = "is_app_admin")   val is_app_admin: Boolean = false,
)
