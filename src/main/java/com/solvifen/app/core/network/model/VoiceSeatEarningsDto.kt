package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * أرباح الهدايا لمقعد في الغرفة الصوتية.
 */
@JsonClass(generateAdapter = true)
data class VoiceSeatEarningsDto(
    val seat_id: Int,
    val user_id: Int = 0,
    val gift_earnings: Long = 0L,
    val the_gift_earnings: Long = 0L,
)
