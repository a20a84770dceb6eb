/*
 * Immutable snapshot of one agency ranking view, combining the chosen system and period with
 * loaded rows and loading, failure, staleness and refresh flags.
 */
package app.mirolix

import com.solvifen.app.core.network.model.AgencyRankItemDto
import com.solvifen.app.core.network.model.AgencyRankPeriodDto

data class AgencyRankState(
    val system: String,
    val period: String,
    val loading: Boolean,
    val failed: Boolean,
    val info: AgencyRankPeriodDto?,
    val items: List<AgencyRankItemDto>,
    val mine: AgencyRankItemDto?,
    val stale: Boolean,
    val refreshing: Boolean
)
