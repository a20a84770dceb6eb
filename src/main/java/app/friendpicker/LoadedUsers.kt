/*
 * A RecentUsersState carrying the loaded users; toString labels it Loaded.
 */
package app.friendpicker

import app.search.SearchUserModel

data class LoadedUsers(val users: List<SearchUserModel>) : RecentUsersState {
    override fun toString(): String = "Loaded(users=$users)"
}
