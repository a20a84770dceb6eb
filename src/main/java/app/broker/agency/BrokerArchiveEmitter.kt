/*
 * Loads the next archive page, starting after the periods already held, and merges a successful
 * page into the screen content. On failure it applies ArchiveMappers(2) to the content and
 * publishes the error on the view model's state channel.
 */
package app.broker.agency

import agency.FailedResult
import agency.Success
import app.agency.archive.ArchiveMappers
import app.agency.archive.ArchivePageMerger

internal suspend fun emitArchive(viewModel: DordeMexBrokerViewModel, members: DordeMexBrokerEarningsUi) {
    // The offset is the number of periods already shown, so with 20 held periods the request
    // starts at 20.
    val offset = members.periods.size
    when (val result = viewModel.repository.loadArchivePage(offset)) {
        is Success<*> -> viewModel.updateContent { ArchivePageMerger(result, 1)(it) as DordeMexBrokerEarningsUi }
        is FailedResult -> {
            viewModel.updateContent { ArchiveMappers(2)(it) as DordeMexBrokerEarningsUi }
            viewModel.stateChannel.tryEmit(result.error)
        }
    }
}
