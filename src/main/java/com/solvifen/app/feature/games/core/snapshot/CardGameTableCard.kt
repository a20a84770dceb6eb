/*
 * Pairs a seat number and a card string with a doubled flag, all defaulted.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameTableCard(val seat: Int = 0, val card: String = "", val doubled: Boolean = false)
