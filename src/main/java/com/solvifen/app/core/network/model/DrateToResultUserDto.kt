/*
 * One user entry read from network JSON; every property has a default, so any key may be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrateToResultUserDto(
    val user_id: Int = 0,
    val nick_name: String? = null,
    val head_image: String? = null,
    val amount: Long = 0L,
    val is_mysterious_in_room: Boolean = false,
    val rank: Int = 0,
)
