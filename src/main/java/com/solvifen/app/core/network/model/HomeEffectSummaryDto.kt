package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * id and is_active have no defaults, so generated parsing requires both keys; the other fields may
 * be absent.
 */
@JsonClass(generateAdapter = true)
data class HomeEffectSummaryDto(
    val id: Int,
    val name: String = "",
    val svga: String = "",
    val cover: String? = null,
    val is_active: Boolean,
    /** Worn state; responses without the field parse as not worn. */
    val is_worn: Boolean = false,
    val expires_at: Long? = null,
)
