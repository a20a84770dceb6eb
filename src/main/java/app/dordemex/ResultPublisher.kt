/*
 * Loads the next page of members for the page's query and merges it into the view model's content,
 * or reports the error.
 */
package app.dordemex

import agency.FailedResult
import agency.Success

internal class ResultPublisher(
    private val page: DordeMexMembersPage,
    private val viewModel: DordeMexMembersViewModel,
) {
    suspend fun publish() {
        val query = page.query
        // The cursor is the number of rows already loaded, so it is 20 after twenty rows. New rows
        // are appended only while the content's query still equals the requested one, so a reply
        // for a query that has since changed is ignored.
        when (
            val result = viewModel.repository.fetchMembers(
                cursor = page.rows.size,
                query = query.text,
                brokerId = query.brokerId(),
                sort = query.sort,
                directOnly = query.filter is DirectMembersFilter,
            )
        ) {
            is Success -> viewModel.updateContent { current ->
                if (current.query != query) current
                else current.copy(rows = current.rows + result.data.items, total = result.data.total, loadingMore = false)
            }
            is FailedResult -> {
                // On failure only the loading-more flag is cleared and the error is emitted; loaded
                // rows stay.
                viewModel.updateContent { current -> current.copy(loadingMore = false) }
                viewModel.events.tryEmit(result.error)
            }
        }
    }
}
