/*
 * Holds an avatar frame record parsed by Moshi; only expires_at may be absent, and it then becomes
 * null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvatarFrameSummaryDto(
    val id: Int,
    val name: String,
    val img: String,
    val is_active: Boolean,
    val expires_at: Long? = null,
)
