package app.agency.archive

import agency.FailedResult
import agency.Success
import mapping.ErrorMapper

/**
 * Loads the archive detail's next page of members (from the count shown, under the state's filter)
 * and appends it; a page that adds nobody pins the total to the count shown, so paging stops.
 * CallbackDispatcher 10 calls it when the screen scrolls near the end.
 */
internal suspend fun ArchiveSlipRepository.loadNextPage(state: ArchiveSnapshot) {
    val filter = state.filter
    when (val result = repository.getArchiveDetail(page, offset = state.members.size, brokerId = filter.brokerId, achievedOnly = filter.achievedOnly)) {
        is Success -> {
            val dto = result.data
            updateContent { current ->
                val shown = current as ArchiveSnapshot
                val seen = shown.members.mapTo(HashSet<Int>()) { it.userId }
                val appended = dto.items.map { ErrorMapper.toMember(it) }.filter { seen.add(it.userId) }
                shown.copy(
                    members = shown.members + appended,
                    totalMembers = if (appended.isEmpty()) shown.members.size else dto.total,
                    loadingMore = false,
                )
            }
        }
        is FailedResult -> {
            // The flag is cleared so that the next scroll asks again.
            updateContent { (it as ArchiveSnapshot).copy(loadingMore = false) }
        }
    }
}
