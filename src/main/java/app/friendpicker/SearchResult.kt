package app.friendpicker

import recipient.RecipientUser

data class SearchResult(
    val query: String,
    val users: List<RecipientUser>
) : SearchState {
    /**
     * The custom string labels this state "Done" while keeping the query and users visible in
     * logs.
     */
    override fun toString(): String = "Done(query=$query, users=$users)"
}
