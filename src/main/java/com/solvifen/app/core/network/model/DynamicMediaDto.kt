package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

// ─── 动态 DTO ─────────────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class DynamicMediaDto(
    val images: List<String>? = null,
    val image_thumbnails: List<String>? = null,
    val audio_url: String? = null,
    val audio_duration_seconds: Int? = null,
    val video_url: String? = null,
    val video_cover_url: String? = null
)
