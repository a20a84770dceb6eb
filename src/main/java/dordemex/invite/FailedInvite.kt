/*
 * Invite search state pairing the query with its ConnectivityState error.
 */
package dordemex.invite

import agency.ConnectivityState

data class FailedInvite(
    val query: String,
    val error: ConnectivityState
) : InviteSearchState {
    override fun toString(): String = "Failed(query=$query, error=$error)"
}
