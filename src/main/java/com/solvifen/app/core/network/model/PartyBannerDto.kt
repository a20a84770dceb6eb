/*
 * Banner record. isLiveAt treats an until of zero or less as never expiring; otherwise the banner
 * is live only while nowSec is below until.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartyBannerDto(
    val id: Int,
    val image: String,
    val image_width: Int = 828,
    val image_height: Int = 240,
    val until: Long = 0,
) {
    fun isLiveAt(nowSec: Long): Boolean = until <= 0L || until > nowSec
}
