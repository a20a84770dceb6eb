/*
 * Holds the chosen range, loading and failure flags, and the fetched earnings summary.
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostEarningsSummaryDto

data class HostSupportersState(
    val range: HostRange,
    val loading: Boolean,
    val failed: Boolean,
    val summary: HostEarningsSummaryDto?
)
