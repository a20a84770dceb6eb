/*
 * Immutable data for one request row: display fields, a busy flag and an optional closed state.
 */
package agency.requests

import agency.ConnectivityState

data class DordeMexRequestRow(
    val id: Int,
    val userId: Int,
    val name: String,
    val avatar: String?,
    val displayId: String,
    val createdAt: Long,
    val busy: Boolean,
    val closed: ConnectivityState?,
)
