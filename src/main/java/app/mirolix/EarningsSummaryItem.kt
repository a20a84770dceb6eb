/*
 * A list entry pairing an earnings summary with its range text; every instance reports the same
 * fixed key, "summary".
 */
package app.mirolix

import com.solvifen.app.core.network.model.HostEarningsSummaryDto

/** Summary card with its range line. */
data class EarningsSummaryItem(val summary: HostEarningsSummaryDto, val rangeLine: String) : ListState {
    override val key: String
        get() = "summary"

    override fun toString() = "Summary(summary=$summary, rangeLine=$rangeLine)"
}
