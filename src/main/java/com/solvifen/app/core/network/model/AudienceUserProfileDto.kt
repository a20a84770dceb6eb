/*
 * Moshi-backed profile of a user in a room, parsed from JSON with snake_case keys; the
 * `head_image` getter is the only logic, recomputing the avatar URL from the two raw image fields
 * on every access, with nothing cached.
 */
package com.solvifen.app.core.network.model

import android.os.Build
import app.util3.AppUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the Kotlin defaults when a key is absent; the `noble_*` JSON keys
 * are exposed under `vip_*` property names except `noble_level`.
 */
@JsonClass(generateAdapter = true)
data class AudienceUserProfileDto(
    val user_id: Int,
    val special_id_code: String? = null,
    val display_id: String,
    val cp_love_badge: CpLoveBadgeDto? = null,
    val cp_relationship_cards: List<CpRelationshipCardDto> = emptyList(),
    val nick_name: String,
    @Json(name = "head_image") val headImageBaseline: String?,
    /** Preferred over [headImageBaseline] on Android 9+ when it holds a meaningful value. */
    @Json(name = "head_image_webp") val headImageWebp: String? = null,
    val is_mysterious_in_room: Boolean = false,
    val signature: String? = null,
    val user_level: Int,
    val receiver_level: Int,
    val region_group_id: Int? = null,
    val country_id: Int? = null,
    val country_name: String? = null,
    val country_iso2: String? = null,
    val country_area_code: String? = null,
    val is_vip: Boolean = false,
    val is_admin: Boolean = false,
    val is_authentication: Boolean = false,
    val sex: Int = 0,
    val birthday: String? = null,
    @Json(name = "noble_id") val vip_level_id: Int = 0,
    @Json(name = "has_active_noble") val has_active_vip: Boolean = false,
    @Json(name = "noble_icon") val vip_icon: String? = null,
    @Json(name = "noble_level") val noble_level: Int = 0,
    val vip_name_color: String? = null,
    val name_style: NameStyleDto? = null,
    val id_style: IdStyleDto? = null,
    val daily_top_rank: Int? = null,
    val family: FamilyChipDto? = null,
) {
    /**
     * Resolved avatar URL: when [headImageBaseline] is not blank, prefers the trimmed
     * [headImageWebp] on Android&nbsp;9+ if it holds a meaningful value; otherwise
     * [headImageBaseline] as-is.
     */
    val head_image: String?
        get() {
            // A null or blank baseline short-circuits and is returned unchanged, so
            // `headImageWebp` is ignored even when present; for example, baseline "  " with webp
            // "a.webp" yields "  ".
            val baseline = headImageBaseline.takeIf { !it.isNullOrBlank() } ?: return headImageBaseline
            // A null webp becomes "" so `hasMeaningfulValue` always receives a non-null string.
            val webp = headImageWebp?.trim().orEmpty()
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                AppUtils.hasMeaningfulValue(webp)
            ) {
                webp
            } else {
                // Unlike the webp branch, the baseline is returned untrimmed.
                baseline
            }
        }
}
