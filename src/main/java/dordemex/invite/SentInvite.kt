/*
 * Invite search state that holds only a target, printed as Sent.
 */
package dordemex.invite

data class SentInvite(
    val target: DordeMexInviteTarget
) : InviteSearchState {
    override fun toString(): String = "Sent(target=$target)"
}
