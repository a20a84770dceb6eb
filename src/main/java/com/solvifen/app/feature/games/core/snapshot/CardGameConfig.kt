/*
 * Optional variant and mode strings; both default to null when absent.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameConfig(
    val variant: String? = null,
    val mode: String? = null
)
