/*
 * Plain value for one invite target: numeric user id, name, optional avatar, display id.
 */
package dordemex.invite

data class DordeMexInviteTarget(
    val userId: Int,
    val name: String,
    val avatar: String?,
    val displayId: String
)
