/*
 * Holds the user ids of a hidden-senders payload, empty when the key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HiddenSendersDto(
    val user_ids: List<Int> = emptyList(),
)
