/*
 * One user's list row, flagged as the viewer's own and as selected or not.
 */
package app.friendpicker

import app.search.SearchUserModel

data class RowState(
    val user: SearchUserModel,
    val isSelf: Boolean,
    val selected: Boolean,
) : ListItem {
    override fun toString(): String = "Row(user=$user, isSelf=$isSelf, selected=$selected)"
}
