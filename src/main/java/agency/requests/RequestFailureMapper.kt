package agency.requests

import agency.FailedResult

/**
 * Row update for a failed approve or reject (ApproveRequestCoroutine): the request's row leaves its busy
 * state; when the server refused the request itself ([closed]: no longer pending, expired, not found, or
 * the user is in another agency) the row is closed with that error, which it shows instead of its actions.
 */
class RequestFailureMapper(
    private val request: DordeMexRequestRow,
    private val result: FailedResult,
    private val closed: Boolean,
) : (List<DordeMexRequestRow>) -> List<DordeMexRequestRow> {
    override fun invoke(list: List<DordeMexRequestRow>): List<DordeMexRequestRow> = list.map {
        if (it.id != request.id) it else it.copy(busy = false, closed = if (closed) result.error else it.closed)
    }
}
