/*
 * Holds an eligibility flag and two counts of seconds, all zero or false by default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalmeNixEligibilityDto(
    val eligible: Boolean = false,
    val delay_seconds: Int = 0,
    val auto_join_seconds: Int = 0,
)
