/*
 * Carries an option's id and diamonds amount; sort defaults to 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValnoToAmountOptionDto(
    val id: Int,
    val diamonds_amount: Int,
    val sort: Int = 0,
)
