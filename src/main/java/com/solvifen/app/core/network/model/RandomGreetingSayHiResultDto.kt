/*
 * Holds one say-hi result, and every field has a default, so any key may be absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingSayHiResultDto(
    val peer_user_id: Int = 0,
    val status: String = "",
    val conversation_id: Int? = null,
)
