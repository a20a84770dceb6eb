/*
 * Gift type record; missing JSON keys default to id 0, sort 0 and status 1.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftTypeDto(
    val id: Int = 0,
    val name: String? = null,
    val sort: Int = 0,
    val status: Int = 1
)
