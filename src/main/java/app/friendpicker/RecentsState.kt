/*
 * A ListItem holding recent users and the selected user id, which may be null.
 */
package app.friendpicker

import app.search.SearchUserModel

data class RecentsState(
    val users: List<SearchUserModel>,
    val selectedId: Int?,
) : ListItem {
    override fun toString(): String = "Recents(users=$users, selectedId=$selectedId)"
}
