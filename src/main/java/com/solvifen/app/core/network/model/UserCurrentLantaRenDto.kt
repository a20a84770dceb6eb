/*
 * user_id and present have no default, so the JSON must supply them; room defaults to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCurrentLantaRenDto(
    val user_id: Int,
    val present: Boolean,
    val room: UserCurrentLantaRenInfoDto? = null,
)
