/*
 * Invite search state with the query, the matched target and a sending flag.
 */
package dordemex.invite

data class FoundInvite(
    val query: String,
    val target: DordeMexInviteTarget,
    val sending: Boolean
) : InviteSearchState {
    override fun toString(): String = "Found(query=$query, target=$target, sending=$sending)"
}
