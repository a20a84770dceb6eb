/*
 * Wraps the package list; a missing items key yields an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObvoTorPackageListDto(
    val items: List<ObvoTorPackageItemDto> = emptyList(),
)
