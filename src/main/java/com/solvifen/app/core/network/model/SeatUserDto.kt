package com.solvifen.app.core.network.model

import android.os.Build
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util3.AppUtils

@JsonClass(generateAdapter = true)
data class SeatUserDto(
    val user_id: Int,
    val nick_name: String,
    @Json(name = "head_image")
    val headImageBaseline: String,
    @Json(name = "head_image_webp")
    val headImageWebp: String? = null,
    val is_mysterious_in_room: Boolean = false,
    val avatar_frame_id: Int? = null,
    val avatar_frame_img: String? = null,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val is_host: Boolean = false,
    val is_admin: Boolean = false,
    val is_ban_voice: Boolean = false,
    val is_kick_out: Boolean = false,
) {
    /**
     * Uses headImageBaseline when it is blank. Otherwise it uses the
     * trimmed WebP URL, falling back to headImageBaseline when the WebP value is null or rejected
     * by AppUtils.hasMeaningfulValue.
     */
    val head_image: String
        get() = if (headImageBaseline.isBlank()) {
            headImageBaseline
        } else {
            // The WebP variant is only used from Android P (API 28) on.
            (headImageWebp?.let { it.trim() } ?: "")
                .takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasMeaningfulValue(it) }
                ?: headImageBaseline
        }
}
