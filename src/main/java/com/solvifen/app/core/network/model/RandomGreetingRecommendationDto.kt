/*
 * Holds one recommended user entry, with a price in diamonds and a selected flag that defaults to
 * true.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingRecommendationDto(
    val user_id: Int = 0,
    val nick_name: String = "",
    val head_image: String = "",
    val price_diamonds: Int = 0,
    val selected: Boolean = true,
)
