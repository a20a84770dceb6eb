/*
 * Holds a required title and classified_id plus three optional fields that default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateLantaRenRequestDto(
    val title: String,
    val classified_id: Int,
    val password: String? = null,
    val announcement: String? = null,
    val voice_bg: Int? = null,
)
