/*
 * Holds a JSON-mapped reply with a success flag, optional room, kind and background numbers, and
 * four optional background image strings, with every field defaulted when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeactivateObvoTorResponseDto(
    val ok: Boolean = false,
    val room_id: Int? = null,
    val kind: Int? = null,
    val voice_bg: Int? = null,
    val voice_bg_image: String? = null,
    val voice_bg_image_thumb: String? = null,
    val voice_bg_image_webp: String? = null,
    val voice_bg_image_thumb_webp: String? = null
) {
    /**
     * Hands the four image strings to chosenBackground in the order full, thumb, webp, thumb webp,
     * and returns its result unchanged.
     */
    fun fallbackBackground(): Pair<String?, String?>? {
        return chosenBackground(
            voice_bg_image,
            voice_bg_image_thumb,
            voice_bg_image_webp,
            voice_bg_image_thumb_webp
        )
    }
}
