/*
 * Wraps a list of VoucherItemDto; a missing items key decodes as an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoucherListResponseDto(
    val items: List<VoucherItemDto> = emptyList(),
)
