/*
 * State of the earnings page for one range; it starts loading, with no items, and tracks
 * first-load failure, next-page progress and failure separately.
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostEarningItemDto
import com.solvifen.app.core.network.model.HostEarningsSummaryDto

internal data class HostEarningsState(
    val range: HostRange,
    val loading: Boolean = true,
    val failed: Boolean = false,
    val items: List<HostEarningItemDto> = emptyList(),
    val hasMore: Boolean = false,
    val loadingMore: Boolean = false,
    val moreFailed: Boolean = false,
    // 当前区间汇总。null = 尚未取到。
    val summary: HostEarningsSummaryDto? = null,
)
