package app.broker.agency

import agency.FailedResult
import agency.Success

// ──────────────────────────────────────────────────────────────────────────────
// Loads the next members page, starting after the rows already shown
// ──────────────────────────────────────────────────────────────────────────────

suspend fun loadMembersPage(
    page: DordeMexBrokerMembersPage,
    vm: BrokerMembersViewModel,
) {
    val q = page.query
    // Offset is the count of rows already shown, so the next page starts right after them; a stale
    // count repeats or skips rows.
    when (val outcome = vm.repository.searchMembers(page.rows.size, q.text, q.sort)) {
        is Success -> vm.updateContent { current ->
            val dto = outcome.data
            // Appends only while the page still shows the same query.
            // A result arriving after the query changed is dropped, so rows from an old search
            // never mix into a new list.
            if (current.query != q) current
            else current.copy(rows = current.rows + dto.items, total = dto.total, loadingMore = false)
        }
        is FailedResult -> {
            vm.updateContent { current ->
                // The spinner is cleared even on failure so another load-more can start.
                current.copy(loadingMore = false)
            }
            // Never suspends: with replay 1 and one extra slot, a full buffer makes this emit fail
            // and the error is dropped.
            vm.mutableEvents.tryEmit(outcome.error)
        }
    }
}
