/*
 * Collects the earnings view state and, on each emission, fills in the reward amount, the member
 * count label and the period list. It also updates the empty-records view from the period list and
 * the total.
 */
package app.agency.archive

import com.solvifen.app.R
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity

internal suspend fun DordeMexEarningsActivity.collectEarnings() {
    // Runs once per emitted state until the coroutine is cancelled. A row counts as achieved only
    // when every goal card has achieved == true, so a row with no cards counts as achieved.
    viewModel.viewState.state.collect { earnings ->
        val entries = earnings.rows.map { row ->
            BrokerRowStatus(
                achieved = row.goalCards.all { it.achieved == true },
            )
        }
        val achievedCount = entries.count { it.achieved }
        val grandTotal = earnings.totals.broker.fudCents
        binding.earningsReward.text = format.formatShort(grandTotal)
        binding.earningsMemberCount.text = buildSpannedString {
            append(getString(R.string.my_agency_my_members_label))
            append(" ")
            // The member count is the number of rows, with its digits converted by
            // toPersianDigits.
            append(
                getString(R.string.my_agency_member_count, entries.size)
                    .toPersianDigits(),
            )
        }
        // Emptiness follows the periods the adapter shows.
        binding.earningsRecordsEmpty.isVisible = earnings.periods.isEmpty()
        adapter.submitList(earnings.periods)
        // The empty text is set only when total is 0; otherwise the view keeps whatever text it
        // already had.
        if (earnings.total == 0) {
            binding.earningsRecordsEmpty.text = emptyTextRes(
                total = earnings.total,
                loading = earnings.running,
                loadErrorTextRes = R.string.my_agency_earnings_load_error,
            )
        }
    }
}
