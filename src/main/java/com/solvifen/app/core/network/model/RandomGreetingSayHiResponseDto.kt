/*
 * Say-hi response holding the sent count, sends left today and a results list, each with a
 * default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingSayHiResponseDto(
    val sent_count: Int = 0,
    val remaining_sends_today: Int = 0,
    val results: List<RandomGreetingSayHiResultDto> = emptyList(),
)
