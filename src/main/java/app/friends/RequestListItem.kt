/*
 * Wraps a request row as a list item keyed by its user id for diffing.
 */
package app.friends

data class RequestListItem(
    val row: FriendRequestRow,
) : RelationListItem() {
    override fun describe(): String {
        return "request:${row.user.user_id}"
    }

    override fun toString(): String {
        return "Request(row=$row)"
    }
}
