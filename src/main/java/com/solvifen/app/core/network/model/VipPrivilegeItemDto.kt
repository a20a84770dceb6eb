/*
 * Moshi model for a privilege entry: id, type and title are required, the text and image fields
 * default to null, and both flags to false.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipPrivilegeItemDto(
    val id: Int,
    val type: Int,
    val title: String,
    val instructions: String? = null,
    val instructions_img: String? = null,
    val icon: String? = null,
    val noicon: String? = null,
    val content: String? = null,
    val sort: Int = 0,
    val is_enabled: Boolean = false,
    val is_elite: Boolean = false,
)
