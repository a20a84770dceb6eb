package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

/**
 * 日任务总览。
 *
 * @property ok             是否成功。
 * @property server_time    服务端当前时间。
 * @property local_date     用户本地日期。
 * @property tz             用户时区。
 * @property next_reset_at  下一次重置时间。
 * @property config_version 配置版本。
 * @property checkin        签到信息。
 * @property tasks          日任务列表。
 * @property bonus          额外奖励；可为 `null`。
 */
@JsonClass(generateAdapter = true)
data class DailyTasksStateDto(
    val ok: Boolean = true,
    val server_time: Long = 0L,
    val local_date: String = "",
    val tz: String = "",
    val next_reset_at: Long = 0L,
    val config_version: Long = 0L,
    val checkin: DailyCheckinDto = DailyCheckinDto(),
    val tasks: List<DailyTaskDto> = emptyList(),
    val bonus: DailyBonusDto? = null,
)
