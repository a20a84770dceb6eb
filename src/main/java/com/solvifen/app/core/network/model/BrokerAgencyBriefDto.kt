/*
 * Describes a broker agency in JSON form; each property has a default (id 0, the strings null), so
 * any key may be absent, and @Json maps the snake_case keys to these names.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerAgencyBriefDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "agent_code") val agentCode: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
)
