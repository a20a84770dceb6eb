/*
 * Holds a list of submission items, which is empty by default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObvoTorMyListDto(
    val items: List<ObvoTorSubmissionItemDto> = emptyList(),
)
