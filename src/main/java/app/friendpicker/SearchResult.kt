/*
 * Holds a finished search, pairing the query text with the users it returned.
 */
package app.friendpicker

import app.search.SearchUserModel

data class SearchResult(
    val query: String,
    val users: List<SearchUserModel>
) : SearchState {
    override fun toString(): String = "Done(query=$query, users=$users)"
}
