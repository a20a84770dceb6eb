/*
 * Moshi model for one package entry; an absent hot or sort becomes false or 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipPackageItemDto(
    val id: Int,
    val vip_level_id: Int,
    val diamonds: Int,
    val days: Int,
    val hot: Boolean = false,
    val sort: Int = 0,
)
