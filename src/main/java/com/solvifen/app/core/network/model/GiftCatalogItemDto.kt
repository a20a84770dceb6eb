/*
 * Holds one gift entry read from catalog JSON; only gift_id and name must appear, and every other
 * field falls back to its default when the key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi uses a generated adapter that matches JSON keys to these snake_case property names as
 * written.
 */
@JsonClass(generateAdapter = true)
data class GiftCatalogItemDto(
    val gift_id: Int,
    val name: String,
    val icon: String = "",
    val type: Int = 1,
    val diamonds: Int = 0,
    val ticket: Int = 0,
    val points: Int = 0,
    val vip_score: Int = 0,
    val noble_score: Int = 0,
    val is_combo: Boolean = false,
    val is_global_banner: Boolean = false,
    val animation_type: String = "png",
    val animation_url: String? = null,
    val sound_url: String? = null,
    val audio_url: String? = null,
    val is_chroma_key: Boolean = false,
    val chroma_key_color: String? = null,
)
