package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 邀请收益的分页返回
 *
 * 关键字段：
 *   - has_more：是否还有下一页
 *   - next_cursor_ts：下一页的起点时间戳
 *   - next_cursor_id：下一页的起点 id
 */
@JsonClass(generateAdapter = true)
data class InvitationEarningsPageDto(
    val records: List<InvitationEarningDto> = emptyList(),
    val has_more: Boolean = false,
    val next_cursor_ts: Long? = null,
    val next_cursor_id: Long? = null,
)
