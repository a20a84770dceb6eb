/*
 * Moshi model of a user search result; only id is required, the others default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RechargeAgencyUserSearchItemDto(
    val id: Int,
    val nick_name: String? = null,
    val display_id: String? = null,
    val avatar: String? = null
)
