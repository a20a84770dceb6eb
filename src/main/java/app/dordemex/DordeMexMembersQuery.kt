package app.dordemex

import com.solvifen.app.core.network.model.DordeMexMembersSort

/**
 * Everything that selects which members are listed; a changed query makes results of an older
 * query stale.
 */
internal data class DordeMexMembersQuery(
    val text: String,
    val filter: ProgressMarker,
    val sort: DordeMexMembersSort,
) {
    /** The broker id passed on to the members request, or null for no broker filter. */
    fun brokerId(): Int? = when (val current = filter) {
        is AllMembersFilter, is DirectMembersFilter -> null
        is NoBrokerFilter -> 0
        is BrokerFilter -> current.brokerId
    }
}
