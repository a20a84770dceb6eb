/*
 * Carries an optional card code and a pass flag; both take defaults when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixTurnRequestDto(
    val card_code: String? = null,
    val pass_turn: Boolean = false
)
