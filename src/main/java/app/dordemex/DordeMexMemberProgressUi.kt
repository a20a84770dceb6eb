package app.dordemex

import com.solvifen.app.core.network.model.DordeMexTargetDto
import java.time.LocalDate

/**
 * Everything the member progress screen shows.
 */
internal data class DordeMexMemberProgressUi(
    val weekly: Boolean,
    val periodStart: LocalDate?,
    val periodEnd: LocalDate?,
    val daysLeft: Int?,

    val displayId: String?,
    val gold: Long,

    /** The target reached, or null if none. */
    val achieved: DordeMexTargetDto?,
    val next: DordeMexTargetDto?,

    /** Lower bound of the current track segment. */
    val trackFrom: Long,
    /** Upper bound of the current track segment. */
    val trackTo: Long?,
    /** Filled share of the current track segment. */
    val trackFraction: Float,
    val remaining: Long,

    val reward: RewardUi?,

    val days: ProgressState,
    val calendarLabels: List<String>,
    val calendarStatuses: List<Int>,
)
