/*
 * Moshi-serialized list of profiles that defaults to empty when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenUserProfilesBatchResponseDto(
    val profiles: List<LantaRenUserProfileDto> = emptyList(),
)
