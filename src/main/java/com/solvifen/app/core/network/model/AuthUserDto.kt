/*
 * Holds a user record parsed by a Moshi-generated adapter; property names are the JSON keys, and
 * no field has a default, so a missing key fails parsing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthUserDto(
    val user_id: Int,
    val nick_name: String,
    val token: String,
    val is_agree: Int,
    val is_tips: Int,
    val diamonds: Int,
    val ticket: Double,
    val coin: Int,
    val user_level: Int,
    val receiver_level: Int,
    val head_image: String,
)
