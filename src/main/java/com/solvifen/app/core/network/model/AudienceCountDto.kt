/*
 * Pairs a room id with its current audience count, both required integers.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudienceCountDto(
    val room_id: Int,
    val current_audience: Int,
)
