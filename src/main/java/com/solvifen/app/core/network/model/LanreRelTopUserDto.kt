/*
 * Describes one ranked user with an id, a ticket score and profile display fields; only user_id
 * lacks a default, and Serializable lets instances go through Java serialization.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
/** Пользователь из топа LanreRel. */
data class LanreRelTopUserDto(
    val user_id: Int,
    val score_ticket: Int = 0,
    val nick_name: String? = null,
    val head_image: String? = null,
    val avatar_frame_id: Int? = null,
    val avatar_frame_img: String? = null,
    val is_mysterious_in_room: Boolean = false
) : Serializable
