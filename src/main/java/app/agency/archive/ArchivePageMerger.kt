package app.agency.archive

import agency.Success
import app.agency.DateFormats
import app.broker.agency.DordeMexBrokerPeriod
import app.broker.agency.DordeMexBrokerEarningsUi
import app.layout.segment.toArchiveSlip
import com.solvifen.app.core.network.model.BrokerArchiveListDto
import com.solvifen.app.core.network.model.DordeMexArchiveListDto

/**
 * Appends the next loaded page to the current state, skipping entries already present.
 *
 * [kind]: 0 = archive list, 1 = broker periods (2 = broker detail and 3 = members, of another version that nothing
 * builds, stand in the kept-out ArchivePageMerger2).
 */
class ArchivePageMerger(
    val result: Success<*>,
    val kind: Int,
) : Function1<Any?, Any> {
    /**
     * The cast of p and of result.data must match the kind; a mismatch throws ClassCastException
     * rather than being skipped.
     */
    override fun invoke(p: Any?): Any = when (kind) {
        0 -> {
            val state = p as SeatUpdate
            val dto = result.data as DordeMexArchiveListDto
            // HashSet.add returns false for an id already seen, so the filter drops both ids
            // already shown and duplicates within the new page.
            val slips = state.slips as List<DordeMexArchiveSlip>
            val existingIds = slips.mapTo(HashSet<Int>()) { it.period.id }
            val appended = dto.items
                .filter { existingIds.add(it.period.id) }
                .map { dto -> dto.toArchiveSlip() }
            val merged = slips + appended
            // When the page adds nothing new, total is pinned to the shown count so the list reads
            // as complete and further loads stop; for example 40 shown with a server total of 45
            // becomes 40.
            val total = if (appended.isEmpty()) slips.size else dto.total
            SeatUpdate(total, ArrayList(merged), false)
        }
        // 1: the broker's archived periods.
        else -> {
            val state = p as DordeMexBrokerEarningsUi
            val items = result.data as BrokerArchiveListDto
            val existingIds = state.periods.mapTo(HashSet<Int>()) { it.periodId }
            // Items with no period or a period id of zero or less are dropped before the duplicate
            // check, so they never enter existingIds.
            val appended = items.items.mapNotNull { item ->
                item.period?.takeIf { it.id > 0 }?.let { period ->
                    DordeMexBrokerPeriod(
                        periodId = period.id,
                        start = DateFormats.parseDate(period.startDate),
                        end = DateFormats.parseDate(period.endDate),
                        members = item.totals.membersCount,
                        achieved = item.totals.achievedCount,
                        cents = item.totals.brokerPaidFudCents.toLong(),
                    )
                }
            }.filter { existingIds.add(it.periodId) }
            // Unlike the other kinds, total always takes the server value here, even when no new
            // period was added.
            state.copy(
                periods = state.periods + appended,
                total = items.total,
                loadingMore = false,
            )
        }
    }
}
