package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen produces LantaRenTrixReadyRequestDtoJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class LantaRenTrixReadyRequestDto(
    val ready: Boolean,
)
