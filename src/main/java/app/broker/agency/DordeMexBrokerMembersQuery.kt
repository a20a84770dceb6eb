/*
 * Search text and sort order that select which broker members are listed.
 */
package app.broker.agency

import com.solvifen.app.core.network.model.DordeMexMembersSort

data class DordeMexBrokerMembersQuery(
    val text: String,
    val sort: DordeMexMembersSort,
)
