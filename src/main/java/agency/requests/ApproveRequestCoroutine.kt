package agency.requests

import agency.FailedResult
import agency.Success

/**
 * Runs the approve or reject call for one request, updates the rows and emits the outcome
 * on [DordeMexRequestsViewModel.state].
 */
class ApproveRequestCoroutine(
    private val approve: Boolean,
    private val viewModel: DordeMexRequestsViewModel,
    private val request: DordeMexRequestRow
) {
    suspend fun run() {
        // The reject branch goes through refreshJoinRequests with the request id; the result type
        // is the same either way.
        val result = if (approve) viewModel.repository.approveJoinRequest(request.id) else viewModel.repository.refreshJoinRequests(request.id)
        // The id leaves the in-flight set before rows change, so a fetch landing after this shows
        // the row as not busy.
        viewModel.approvedIds.remove(request.id)
        val r = result
        when (r) {
            is Success -> {
                // Revision is bumped on both outcomes, before the rows change.
                viewModel.version++
                viewModel.mutateRows(RequestRowMapper(request, 1))
                // tryEmit never suspends; with one extra slot it succeeds while no outcome is
                // buffered for a slow collector. No outcome is replayed to a later collector.
                viewModel.state.tryEmit(if (approve) Approved(request.name) else Dismissed)
            }
            is FailedResult -> {
                // Failure keeps a row, rebuilt by RequestFailureMapper, instead of dropping it.
                viewModel.version++
                viewModel.mutateRows(RequestFailureMapper(request, r, r.error.isMetered()))
                viewModel.state.tryEmit(Failed(approve, r.error))
            }
        }
    }
}
