/*
 * Request body listing target user IDs plus an optional, nullable message-ID prefix.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingSayHiRequestDto(
    val target_user_ids: List<Int>,
    val client_msg_id_prefix: String? = null,
)
