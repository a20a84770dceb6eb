/*
 * Holds a user card parsed from JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Absent keys get these defaults; user_id is required.
 */
@JsonClass(generateAdapter = true)
data class CallUserCardDto(
    val user_id: Int,
    val nick_name: String = "",
    val avatar: String? = null,
    val sex: Int = 0,
    val receiver_level: Int = 1
)
