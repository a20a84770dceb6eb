/*
 * Request body holding a required list of Int user ids under "user_ids".
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelationsPresenceRequestDto(
    val user_ids: List<Int>,
)
