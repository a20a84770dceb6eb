package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Credits default to an empty list when the key is absent.
 */
@JsonClass(generateAdapter = true)
data class ObvoTorCreditsDto(
    val items: List<ObvoTorCreditItemDto> = emptyList(),
)
