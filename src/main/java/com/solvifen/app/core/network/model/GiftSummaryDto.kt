/*
 * Five-field data class with no defaults, so Moshi's generated adapter requires every key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftSummaryDto(val gift_id: Int, val name: String, val icon: String, val count: Int, val ticket: Double)
