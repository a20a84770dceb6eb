/*
 * Cancellation data; all four fields default to zero or an empty list when JSON omits them.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CancellationInfoDto(
    val diamonds: Int = 0,
    val ticket: Double = 0.0,
    val blockers: List<String> = emptyList(),
    val verification_methods: List<String> = emptyList(),
)
