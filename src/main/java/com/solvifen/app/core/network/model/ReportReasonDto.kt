/*
 * Pairs a required integer id with a required name.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportReasonDto(
    val id: Int,
    val name: String,
)
