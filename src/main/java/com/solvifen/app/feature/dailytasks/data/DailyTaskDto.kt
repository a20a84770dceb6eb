package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

/**
 * 单个日任务（[DailyTasksStateDto.tasks] 的元素）。
 *
 * @property id       任务 id。
 * @property code     任务标识。
 * @property kind     任务类型。
 * @property target   达成阈值。
 * @property progress 当前进度。
 * @property state    任务状态。
 * @property reward   该任务奖励。
 */
@JsonClass(generateAdapter = true)
data class DailyTaskDto(
    val id: Int,
    val code: String = "",
    val kind: String,
    val target: Int = 1,
    val progress: Int = 0,
    val state: String,
    val reward: DailyRewardDto,
)
