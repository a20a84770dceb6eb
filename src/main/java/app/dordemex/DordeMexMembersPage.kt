package app.dordemex

import com.solvifen.app.core.network.model.DordeMexBrokerFilterDto
import com.solvifen.app.core.network.model.DordeMexMemberItemDto

// One loaded page of agency members together with the query that produced it.
internal data class DordeMexMembersPage(
    val query: DordeMexMembersQuery,
    val rows: List<DordeMexMemberItemDto>,
    val total: Int,
    val directCount: Int,
    val brokers: List<DordeMexBrokerFilterDto>,
    val loadingMore: Boolean,
) {
    // Picks the empty-state message; NONE while there are rows.
    fun emptyState(): DordeMexMembersEmptyState =
        when {
            // Rows present always mean no empty state, whatever the query is.
            rows.isNotEmpty() -> DordeMexMembersEmptyState.NONE
            // An all-digit search text is taken as an ID, anything else as a name.
            query.text.isNotEmpty() ->
                if (query.text.all(Char::isDigit)) DordeMexMembersEmptyState.NO_ID
                else DordeMexMembersEmptyState.NO_NAME
            // Only a non-default filter with no search text reports the filter as the cause.
            query.filter != AllMembersFilter -> DordeMexMembersEmptyState.FILTER
            else -> DordeMexMembersEmptyState.NO_MEMBERS
        }
}
