/*
 * Invite search state that holds only the query string, printed as Checking.
 */
package dordemex.invite

data class CheckingInvite(
    val query: String
) : InviteSearchState {
    override fun toString(): String = "Checking(query=$query)"
}
