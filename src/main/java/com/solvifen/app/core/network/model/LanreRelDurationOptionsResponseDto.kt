/*
 * Response holding the option list and total, each defaulting when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelDurationOptionsResponseDto(
    val items: List<LanreRelDurationOptionDto> = emptyList(),
    val total: Int = 0
)
