/*
 * Acknowledgement response whose ok flag defaults to true when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardsAckDto(val ok: Boolean = true)
