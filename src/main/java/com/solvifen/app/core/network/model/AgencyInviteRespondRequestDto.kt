/*
 * Request body holding one required boolean, serialized under the key accept.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyInviteRespondRequestDto(
    @Json(name = "accept") val accept: Boolean,
)
