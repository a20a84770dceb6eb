/*
 * Moshi model pairing a level id with its package list; both fields are required.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipPackagesResponseDto(
    val vip_level_id: Int,
    val packages: List<VipPackageItemDto>,
)
