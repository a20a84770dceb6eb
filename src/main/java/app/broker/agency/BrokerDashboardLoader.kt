/*
 * Builds the broker earnings screen content from three requests: broker status, earnings and the
 * first archive page. Status and the first page run concurrently in the caller's scope while
 * earnings is awaited directly. A failure of earnings or the page is returned unchanged. A missing
 * status only leaves the fields drawn from it at their fallbacks. The results are then mapped into
 * the last settled period, the running period, an example reward split and a deduplicated period
 * list.
 */
package app.broker.agency

import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import app.agency.DateFormats
import app.dordemex.brokers.CentsSplit
import com.solvifen.app.core.network.model.BrokerArchiveListDto
import com.solvifen.app.core.network.model.BrokerEarningsDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import results.getOrNull

internal suspend fun CoroutineScope.loadBrokerDashboard(viewModel: DordeMexBrokerViewModel): AgencyMarker {
    // Status goes through getOrNull, so a failed status request becomes null instead of failing
    // the whole load.
    val statusDeferred = async { viewModel.repository.getBrokerStatus().getOrNull() }

    // Offset 0 fetches the first archive page; emitArchive fetches later pages using the count
    // already held.
    val periodsDeferred = async { viewModel.repository.loadArchivePage(0) }

    val repository = viewModel.repository
    val earningsResultRaw = repository.getBrokerEarnings()

    val periodsResultRaw = periodsDeferred.await()
    // The status request is optional, so it is dropped as soon as a required one fails
    if (earningsResultRaw is FailedResult) {
        statusDeferred.cancel()
        return earningsResultRaw
    }

    // Earnings is checked first, so when both requests fail the earnings error is the one
    // returned.
    if (periodsResultRaw is FailedResult) {
        statusDeferred.cancel()
        return periodsResultRaw
    }

    val earnings = (earningsResultRaw as Success<BrokerEarningsDto>).data
    val status = statusDeferred.await()
    val periods = (periodsResultRaw as Success<BrokerArchiveListDto>).data

    // A last period without an inner period becomes null; a paidAt of 0 or less leaves paidOn
    // null.
    val last = earnings.lastPeriod?.let { lp ->
        val p = lp.period ?: return@let null
        Last(
            periodId = p.id,
            start = DateFormats.parseDate(p.startDate),
            end = DateFormats.parseDate(p.endDate),
            cents = lp.brokerPaidFudCents,
            achieved = lp.achievedCount,
            paidOn = lp.paidAt?.takeIf { it > 0L }?.let(DateFormats::epochSecondsToDate),
        )
    }

    val running = run {
        // The running period's own period takes precedence over currentPeriod. The achieved count
        // falls back from earnings to the status count and then to the status's current period
        // totals. settlesAfter defaults to the period end.
        val runningPeriod = earnings.runningPeriod?.period ?: earnings.currentPeriod
        runningPeriod?.let { p ->
            Running(
                start = DateFormats.parseDate(p.startDate),
                end = DateFormats.parseDate(p.endDate),
                achieved = earnings.runningAchievedCount
                    ?: status?.achievedCount
                    ?: status?.currentPeriodTotals?.achievedCount,
                settlesAfter = DateFormats.parseDate(earnings.runningPeriod?.settlesAfter)
                    ?: DateFormats.parseDate(p.endDate),
            )
        }
    }

    // Without status the commission is 0 percent; the mode takes the earnings target system first,
    // then the agency mode, then the status target system.
    val commissionPct = status?.commissionPercent ?: 0
    val targetSystem = earnings.targetSystem
        ?: status?.agency?.mode
        ?: status?.targetSystem

    // An example exists only when the reward is positive and the status has loaded.
    val example = earnings.exampleTarget?.takeIf { it.agencyRewardFudCents > 0L && status != null }?.let { ex ->
        val rewardCents = ex.agencyRewardFudCents
        // Broker's share of the reward by commission percent, rounded and kept within the reward
        val split = if (rewardCents <= 0L) {
            CentsSplit(0L, rewardCents.coerceAtLeast(0L))
        } else {
            // The percent is clamped to 0..100 and rounded by rint, for example 15 percent of 1001
            // cents is 150.15, giving 150 broker cents and 851 for the agency.
            val brokerCents = Math.rint(commissionPct.coerceIn(0, 100) / 100.0 * rewardCents).toLong()
                .coerceIn(0L, rewardCents)
            CentsSplit(brokerCents, rewardCents - brokerCents)
        }
        Example(
            title = ex.title?.trim()?.takeIf { it.isNotEmpty() },
            agencyCents = rewardCents,
            brokerCents = split.brokerCents,
        )
    }

    // Items with no period or with an id of 0 or less are skipped; for a repeated id only its
    // first row is kept.
    val periodsUi = periods.items
        .mapNotNull { item ->
            val p = item.period
            if (p == null || p.id <= 0) return@mapNotNull null
            DordeMexBrokerPeriod(
                periodId = p.id,
                start = DateFormats.parseDate(p.startDate),
                end = DateFormats.parseDate(p.endDate),
                members = item.totals.membersCount,
                achieved = item.totals.achievedCount,
                cents = item.totals.brokerPaidFudCents.toLong(),
            )
        }
        .distinctBy { it.periodId }

    // loadingMore starts false so that loadMore may page, and total bounds how far it pages.
    return Success(
        DordeMexBrokerEarningsUi(
            mode = targetSystem,
            percent = commissionPct,
            last = last,
            running = running,
            example = example,
            periods = periodsUi,
            total = periods.total,
            loadingMore = false,
        )
    )
}
