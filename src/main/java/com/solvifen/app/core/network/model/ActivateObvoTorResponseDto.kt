package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateObvoTorResponseDto(
    val ok: Boolean = false,
    val room_id: Int? = null,
    val kind: Int? = null,
    val submission_id: Int? = null,
    val file_url: String? = null,
    val approved_until: Int? = null,
    val voice_bg: Int? = null,
    val voice_bg_image: String? = null,
    val voice_bg_image_thumb: String? = null,
    val voice_bg_image_webp: String? = null,
    val voice_bg_image_thumb_webp: String? = null,
) {
    /**
     * Background picked from the voice_bg image variants; when none is
     * chosen, [upload] is used for both values.
     */
    fun roomBackground(upload: String): Pair<String?, String?> {
        // chosenBackground decides which image variants count; a null result sends control to the
        // upload fallback.
        val bg = chosenBackground(voice_bg_image, voice_bg_image_thumb, voice_bg_image_webp, voice_bg_image_thumb_webp)
        // The same upload string fills both Pair slots, so both values are identical in the
        // fallback case.
        return bg ?: Pair(upload, upload)
    }
}
