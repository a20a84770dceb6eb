/*
 * Backs the archive screen. It holds the selected filter, builds a snapshot from the first archive
 * page, and sends member-detail results as one-off events. It can also page through every member
 * row. Snapshots from unfiltered loads are cached in lastSnapshot, and filtered loads reuse their
 * totals and fallback brokers. onMemberClick starts an ArchiveSlipEmitter, whose outcome arrives
 * on slipEventFlow.
 */
package app.agency.archive

import android.app.Application
import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import app.agency.BaseViewModel
import app.agency.DateFormats
import com.solvifen.app.core.network.model.DordeMexArchiveDetailDto
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import mapping.ErrorMapper
import results.getOrNull

class ArchiveSlipRepository(
    app: Application,
) : BaseViewModel<Any>(app) {
    /**
     * Starts as AllFilter, so a load run before any selection is unfiltered and fills
     * lastSnapshot.
     */
    private val _filterState = MutableStateFlow<ArchiveQuery>(AllFilter)
    val filterFlow: StateFlow<ArchiveQuery> = _filterState.asStateFlow()

    /** A member row's tap: loads that member's archived reward (ArchiveSlipEmitter), one load at a time. */
    fun onMemberClick(member: ArchiveMember) {
        // A tap while an earlier detail load is still active is ignored, not queued; once that job
        // finishes, taps start loads again.
        if (slipJob?.isActive == true) return
        slipJob = viewModelScope.launch { ArchiveSlipEmitter(this@ArchiveSlipRepository, member).invokeSuspend() }
    }

    /** Loads the detail again under [filter] (the screen's filter chips). */
    fun select(filter: ArchiveQuery) {
        // Stored before refresh, so a load that reads the filter sees the new value.
        _filterState.value = filter
        refresh()
    }

    /**
     * There is no replay, so events emitted while nothing collects are not delivered later; up to
     * four extra events can wait for slow collectors.
     */
    val slipEvents = MutableSharedFlow<Any>(extraBufferCapacity = 4)
    val slipEventFlow: SharedFlow<Any> = slipEvents.asSharedFlow()

    /**
     * Passed as the page argument to both archive queries and as the broker id for member detail
     * loads.
     */
    var page = 0

    var loadJob: Job? = null
    var slipJob: Job? = null
    /**
     * The snapshot from the most recent unfiltered load; it stays null until one succeeds.
     */
    var lastSnapshot: ArchiveSnapshot? = null

    /** Loads the first page under the current filter and builds the snapshot shown on screen. */
    override suspend fun fetchContent(): AgencyMarker {
        val filter = _filterState.value
        return when (
            val result =
                repository.getArchiveDetail(page, brokerId = filter.brokerId, achievedOnly = filter.achievedOnly)
        ) {
            is Success -> {
                val dto = result.data
                val members = dto.items.map { ErrorMapper.toMember(it) }
                // Drops non-positive ids; a blank name falls back to the trimmed broker code, for
                // example name "  " with code " B7 " gives "B7".
                val freshBrokers =
                    dto.brokers
                        .filter { it.brokerId > 0 }
                        .map { broker ->
                            BrokerOption(
                                id = broker.brokerId,
                                name = broker.name?.trim().takeUnless { it.isNullOrEmpty() }
                                    ?: broker.brokerCode?.trim().orEmpty(),
                            )
                        }
                // Broker options taken from member rows with a positive broker id; they are used
                // only when the server lists no brokers.
                val derivedBrokers =
                    members
                        .mapNotNull { m ->
                            m.brokerId?.takeIf { it > 0 }?.let { id ->
                                BrokerOption(id, m.brokerName.orEmpty())
                            }
                        }
                // A filtered load keeps the totals of the last unfiltered snapshot; without
                // brokers from the server, the cached ones plus those named on member rows are used.
                val stripped = filter != AllFilter
                // Null for unfiltered loads, and also for filtered ones before any unfiltered
                // snapshot exists, so totals then come from this response.
                val effectiveList = if (stripped) lastSnapshot else null
                // Example: there are no server brokers, the cache holds (1,"A"), and the rows give
                // (1,"A2") and (2,""). The filter drops the empty name, and distinctBy keeps the
                // first entry per id, leaving only (1,"A").
                val baseBrokers =
                    if (freshBrokers.isNotEmpty()) freshBrokers
                    else lastSnapshot?.brokers.orEmpty() + derivedBrokers
                val announcedBrokers =
                    baseBrokers
                        .filter { it.name.isNotEmpty() }
                        .distinctBy { it.id }
                // totalPaid is owner cents, or agency cents when owner is null, plus broker cents
                // counted as 0 when null. For example, owner null, agency 300 and brokers null
                // give 300, while paidToBrokers stays null.
                val snapshot =
                    ArchiveSnapshot(
                        filter = filter,
                        period =
                            ArchivePeriod(
                                id = dto.period.id,
                                targetSystem = dto.period.targetSystem,
                                startDate = DateFormats.parseDate(dto.period.startDate),
                                endDate = DateFormats.parseDate(dto.period.endDate),
                            ),
                        totalPaid =
                            effectiveList?.totalPaid
                                ?: ((dto.totals.ownerPaidFudCents ?: dto.totals.agencyPaidFudCents.toLong()) +
                                    (dto.totals.brokersPaidFudCents ?: 0L)),
                        paidToBrokers =
                            effectiveList?.paidToBrokers
                                ?: dto.totals.brokersPaidFudCents,
                        paidToAgency =
                            effectiveList?.paidToAgency
                                ?: (dto.totals.ownerPaidFudCents ?: dto.totals.agencyPaidFudCents.toLong()),
                        membersCount =
                            effectiveList?.membersCount
                                ?: dto.totals.membersCount,
                        achievedCount =
                            effectiveList?.achievedCount
                                ?: dto.totals.achievedCount,
                        brokers = announcedBrokers,
                        members = members,
                        totalMembers = dto.total,
                        hasMore = false,
                    )
                // Only unfiltered snapshots are cached, so a filtered view never replaces the
                // totals later filtered loads reuse.
                if (!stripped) lastSnapshot = snapshot
                Success(snapshot)
            }
            is FailedResult -> result
        }
    }

    /**
     * No content is shown before the first load.
     */
    override fun getInitialContent(): Any? = null

    /** Fetches all member pages under the current filter, up to 5000 rows; null when a page fails. */
    suspend fun fetchAllMembers(): ArrayList<ArchiveMember>? {
        // The filter is read once, so changing it mid-paging does not alter the remaining
        // requests.
        val filter = _filterState.value
        val slip = ArrayList<ArchiveMember>()
        val ceiling = 5000
        if (slip.size >= ceiling) return slip
        var next =
            repository.getArchiveDetail(page, offset = slip.size, brokerId = filter.brokerId, achievedOnly = filter.achievedOnly)
        while (true) {
            // A failed page discards every row gathered so far.
            val data = next.getOrNull() ?: return null
            // An empty page ends paging, even if total reports more rows.
            if (data.items.isEmpty()) return slip
            slip += data.items.map { ErrorMapper.toMember(it) }
            // Example: with total 120 and pages of 50, offsets 0, 50 and 100 are requested, and
            // paging stops at 120. Because a whole page is added before this check, the result can
            // exceed 5000 by up to one page.
            if (slip.size >= data.total || slip.size >= ceiling) return slip
            next =
                repository.getArchiveDetail(page, offset = slip.size, brokerId = filter.brokerId, achievedOnly = filter.achievedOnly)
        }
    }
}
