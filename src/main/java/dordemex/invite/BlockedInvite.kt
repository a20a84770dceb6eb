/*
 * Invite search state carrying the query, an optional target and an optional error key.
 */
package dordemex.invite

import agency.ErrorKey

data class BlockedInvite(
    val query: String,
    val target: DordeMexInviteTarget?,
    val key: ErrorKey?
) : InviteSearchState {
    override fun toString(): String = "Blocked(query=$query, target=$target, key=$key)"
}
