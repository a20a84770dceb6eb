/*
 * Pairs a user id with a hidden flag; neither property has a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HiddenSenderDto(
    val user_id: Int,
    val hidden: Boolean,
)
