/*
 * Holds one rewards response: a server time, reward and voucher lists, and two counters, each with
 * a default when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardsMineResponseDto(
    val server_time: Long = 0,
    val rewards: List<RewardInboxItemDto> = emptyList(),
    val management: List<VoucherItemDto> = emptyList(),
    val rewards_new: Int = 0,
    val management_new: Int = 0,
)
