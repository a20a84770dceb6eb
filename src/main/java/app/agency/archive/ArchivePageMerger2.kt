package app.agency.archive

import agency.Success
import app.broker.agency.BrokerPeriodUi
import app.dordemex.brokers.BrokerPage
import com.solvifen.app.core.network.model.BrokerArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexMembersDto

/**
 * ArchivePageMerger's kinds 2 (broker detail) and 3 (members): arms of another
 * version (BrokerPeriodUi, `toChargeSummary`, `toBrokerUi`, a member's `pendingAction` stand nowhere) that nothing
 * builds. Kept out of the build, under its own name so the two never meet.
 */
class ArchivePageMerger2(
    val result: Success<*>,
    val kind: Int,
) : Function1<Any?, Any> {
    override fun invoke(p: Any?): Any = when (kind) {
        2 -> {
            val state = p as BrokerPeriodUi
            val page = result.data as BrokerArchiveDetailDto
            // Rows are keyed by member user id, so two rows for the same user on different pages
            // keep only the first.
            val existingIds = state.rows.mapTo(HashSet<Int>()) { it.member.userId }
            val appended = page.items
                .filter { existingIds.add(it.userId) }
                .map { dto -> dto.toChargeSummary() }
            state.copy(
                rows = state.rows + appended,
                total = if (appended.isEmpty()) state.rows.size else page.total,
                loadingMore = false,
            )
        }
        else -> {
            val state = p as BrokerPage
            val page = result.data as DordeMexMembersDto
            val existingIds = state.rows.mapTo(HashSet<Int>()) { it.userId }
            val appended = page.items
                .filter { existingIds.add(it.userId) }
                .map { dto -> dto.toBrokerUi().copy(pendingAction = null) }
            BrokerPage(
                total = if (appended.isEmpty()) state.rows.size else page.total,
                rows = state.rows + appended,
                loadingMore = false,
            )
        }
    }
}
