package app.dailytasks

import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto

/**
 * Defaults describe a screen before any load. busy holds a label while a claim runs and is cleared
 * back to null afterwards.
 */
data class Ui(
    val userId: Int = 0,
    val state: DailyTasksStateDto? = null,
    val loading: Boolean = false,
    val failed: Boolean = false,
    val busy: String? = null,
    val clockOffsetSec: Long = 0
)
