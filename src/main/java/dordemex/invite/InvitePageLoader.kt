/*
 * Fetches the next invites page for the filter and item count of a given snapshot. A success is
 * merged into the view model's content through ActionDispatcher.
 */
package dordemex.invite

import agency.Success
import agency.FailedResult
import app.vip.center.ActionDispatcher

class InvitePageLoader(private val viewModel: DordeMexInvitesViewModel, private val page: DordeMexInvitesPage) {
    suspend fun load() {
        val status = page.status
        // The offset is the number of items already loaded, so with 20 shown the request starts at
        // 20.
        val offset = page.items.size
        val list = viewModel.repository.fetchInvitesByStatus(status, offset)
        when (list) {
            is Success -> {
                viewModel.updateContent { ActionDispatcher(page, 14, list)(it) as DordeMexInvitesPage }
            }
            is FailedResult -> {
                viewModel.updateContent { AllPeriodsFilter(0)(it) as DordeMexInvitesPage }
                val error = list.error
                // On failure the error is also emitted to pageRequests after loadingMore is
                // cleared.
                viewModel.pageRequests.tryEmit(error)
            }
        }
    }
}
