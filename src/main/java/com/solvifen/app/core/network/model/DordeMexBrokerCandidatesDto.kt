/*
 * Wraps the list of member items found under the items key, which is empty when the key is
 * missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerCandidatesDto(
    @Json(name = "items") val items: List<DordeMexMemberItemDto> = emptyList(),
)
