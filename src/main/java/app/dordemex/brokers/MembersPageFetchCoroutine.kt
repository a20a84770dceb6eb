/*
 * Loads further members after the rows already held in page and reports the outcome to the view
 * model. A DordeMexCandidate result is emitted through AgencyRowBinder kind 3. A failure emits
 * ArchiveMappers 16 and posts its callback on requests.
 */
package app.dordemex.brokers

import agency.FailedResult
import app.dordemex.brokers.DordeMexCandidate
import app.ui.window.AgencyRowBinder
import app.agency.archive.ArchiveMappers
import com.solvifen.app.core.network.model.DordeMexMembersSort

class MembersPageFetchCoroutine(

    val viewModel: DordeMexMembersViewModel,

    val page: BrokerPage,

) {



    suspend operator fun invoke() {

        // The next request starts after the rows that are already loaded.
        val raw = viewModel.repository.fetchMembersPage(

            viewModel.page,

            page.rows.size,

            DordeMexMembersSort.GOLD,

        )

        when (raw) {

            is DordeMexCandidate -> viewModel.emit(

                AgencyRowBinder(raw, 3),

            )

            is FailedResult -> {

                viewModel.emit(ArchiveMappers(16))

                // Posts without suspending, and its result is ignored. BrokerToastCoroutine
                // collects this state and shows it.
                viewModel.requests.tryEmit(raw.callback)

            }

        }

    }

}
