/*
 * Describes one package entry. With the generated adapter, absent status, sort and title keys fall
 * back to 1, 0 and null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObvoTorPackageItemDto(
    val id: Int,
    val kind: Int,
    val days: Int,
    val price_diamonds: Int,
    val status: Int = 1,
    val sort: Int = 0,
    val title: String? = null,
)
