/*
 * Data holder whose adapter requires both id and duration_sec.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelDurationOptionDto(
    val id: Int,
    val duration_sec: Int
)
