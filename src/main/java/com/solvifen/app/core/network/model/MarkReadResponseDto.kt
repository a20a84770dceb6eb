/*
 * Moshi-parsed reply carrying an ok flag that defaults to true when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarkReadResponseDto(
    val ok: Boolean = true
)
