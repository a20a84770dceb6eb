/*
 * Holds an error detail whose code and message may both be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportErrorDetailDto(
    val code: String?,
    val message: String?,
)
