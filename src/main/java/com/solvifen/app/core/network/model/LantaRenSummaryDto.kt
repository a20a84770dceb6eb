/*
 * Data class that Moshi reads and writes for a room summary; has_password is false when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenSummaryDto(
    val room_id: Int,
    val title: String,
    val classified_id: Int,
    val live_image: String,
    val watch_number: Int,
    val virtual_watch_number: Int,
    val has_password: Boolean = false,
)
