package app.agency.archive

import agency.FailedResult
import agency.Success

/** Loads the page after the entries already shown and merges it into the state. */
internal suspend fun DordeMexArchiveViewModel.loadMoreArchive(state: SeatUpdate) {
    // The offset is the count already shown, so duplicates from a shifted server list are removed
    // by the merger.
    when (val result = repository.getArchive(offset = state.slips.size)) {
        is Success -> updateContent(ArchivePageMerger(result, 0))
        is FailedResult -> {
            // On failure the loading flag is cleared first, so the list can request again, before
            // the error is emitted.
            updateContent(ArchiveMappers(0) as (Any) -> Any)
            results.tryEmit(result.error)
        }
    }
}
