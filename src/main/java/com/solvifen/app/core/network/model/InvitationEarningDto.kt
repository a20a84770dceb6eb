/*
 * Moshi-mapped earnings record where every field has a default, so a JSON object lacking any key
 * still decodes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationEarningDto(
    val id: Long = 0L,
    val user_id: Int = 0,
    val user_nick_name: String? = null,
    val addtime: Long = 0L,
    val coin: Double = 0.0,
    val ratio: Int = 0,
    val consumers: Int = 0,
)
