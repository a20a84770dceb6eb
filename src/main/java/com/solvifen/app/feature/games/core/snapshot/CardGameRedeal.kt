/*
 * Moshi-serializable redeal record whose three fields all default when keys are absent.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameRedeal(
    val reason: String = "",
    val total: Int = 0,
    val minimum: Int = 0,
)
