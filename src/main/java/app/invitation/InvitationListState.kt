/*
 * Paging state of one tab's list; the defaults describe an empty list that has not been loaded.
 */
package app.invitation

data class InvitationListState(val items: List<Any> = emptyList(), val loading: Boolean = false, val loaded: Boolean = false, val failed: Boolean = false, val hasMore: Boolean = false, val cursorTs: Long? = null, val cursorId: Long? = null)
