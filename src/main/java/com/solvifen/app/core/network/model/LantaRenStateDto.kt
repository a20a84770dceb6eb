/*
 * Holds one room's state as Moshi reads it from JSON, including the room's seats, owner, battle,
 * lucky bags and linked pairs. Its background and owner-avatar getters pick between WebP and
 * baseline image URLs by API level. They recompute on every read.
 */
package com.solvifen.app.core.network.model

import android.os.Build
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util3.AppUtils

/**
 * With generated adapters, non-null properties that have no default, such as room_id, title and
 * seats, must be present in the JSON.
 */
@JsonClass(generateAdapter = true)
data class LantaRenStateDto(
    val room_id: Int,
    val seq: Long = 0L,
    val title: String,
    val classified_id: Int,
    val live_image: String,
    val voice_bg: Int? = null,
    @Json(name = "voice_bg_image") val voiceBgImageBaseline: String? = null,
    @Json(name = "voice_bg_image_thumb") val voiceBgImageThumbBaseline: String? = null,
    @Json(name = "voice_bg_image_webp") val voiceBgImageWebp: String? = null,
    @Json(name = "voice_bg_image_thumb_webp") val voiceBgImageThumbWebp: String? = null,
    val owner_user_id: Int,
    val owner_nick_name: String?,
    @Json(name = "owner_head_image") val ownerHeadImageBaseline: String?,
    @Json(name = "owner_head_image_webp")
    val ownerHeadImageWebp: String? = null,
    val owner_family: LantaRenOwnerFamilyDto? = null,
    val watch_number: Int,
    val virtual_watch_number: Int,
    val current_audience: Int = 0,
    val has_password: Boolean,
    val is_star_displayed: Boolean = false,
    val is_chat_muted: Boolean = false,
    val room_admin_user_ids: List<Int>? = null,
    val battle: LanreRelStateDto? = null,
    val lucky_bags: VoiceValnoToRoomStateDto? = null,
    val seats: List<SeatInfoDto>,
    val zego_session: LantaRenZegoSessionDto? = null,
    val big_win_banner_svga_url: String? = null,
    val cp_linked_pairs: List<CpLinkedPairDto> = emptyList(),
) {
    // Prefers the WebP background on API 28+ when one is set, else the baseline images.
    private fun backgroundForm(): Pair<String?, String?> = if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
        AppUtils.hasMeaningfulValue(voiceBgImageWebp)
    ) {
        // The WebP thumb is used only if it passes the check after trimming; otherwise it is null,
        // and there is no fallback to the baseline thumb.
        voiceBgImageWebp?.trim() to
            voiceBgImageThumbWebp?.trim()?.takeIf(AppUtils::hasMeaningfulValue)
    } else {
        // Baseline values are passed through untrimmed.
        voiceBgImageBaseline to voiceBgImageThumbBaseline
    }

    val voice_bg_image: String?
        get() = backgroundForm().first

    val voice_bg_image_thumb: String?
        get() = backgroundForm().second

    val owner_head_image: String?
        get() {
            // A null or blank baseline is returned as is. For example, a baseline of "" yields ""
            // even when a WebP image is set.
            val baseline = ownerHeadImageBaseline?.takeIf { it.isNotBlank() }
                ?: return ownerHeadImageBaseline
            // orEmpty gives the check a non-null string when the WebP value is null.
            val webp = ownerHeadImageWebp?.trim().orEmpty()
            return if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                AppUtils.hasMeaningfulValue(webp)
            ) {
                // The returned WebP URL is trimmed, while the baseline is not.
                webp
            } else {
                baseline
            }
        }
}
