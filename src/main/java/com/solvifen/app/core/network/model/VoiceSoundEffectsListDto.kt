/*
 * Wraps the list of sound effects; a missing effects key leaves the list null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceSoundEffectsListDto(
    @Json(name = "effects") val effects: List<VoiceSoundEffectDto>? = null,
)
