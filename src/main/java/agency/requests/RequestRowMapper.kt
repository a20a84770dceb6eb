package agency.requests

/**
 * Row update for one join request: [kind] 0 marks its row busy, any other kind removes it.
 */
class RequestRowMapper(private val request: DordeMexRequestRow, private val kind: Int) : (List<DordeMexRequestRow>) -> List<DordeMexRequestRow> {
    /**
     * Rows are matched by id, not by equality, so a row whose other fields changed since the
     * snapshot is still found.
     */
    override fun invoke(list: List<DordeMexRequestRow>): List<DordeMexRequestRow> = when (kind) {
        0 -> list.map { if (it.id == request.id) it.copy(busy = true) else it }   // mark busy
        else -> list.filter { it.id != request.id }  // drop the settled row
    }
}
