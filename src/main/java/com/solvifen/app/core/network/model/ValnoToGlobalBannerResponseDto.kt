package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/** Response envelope holding an optional lucky bag banner item. */
@JsonClass(generateAdapter = true)
data class ValnoToGlobalBannerResponseDto(
    val item: ValnoToGlobalBannerItemDto? = null,
)
