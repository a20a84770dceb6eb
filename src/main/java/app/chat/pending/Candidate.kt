/*
 * A pending row matched to a server message, with its row index and time gap.
 */
package app.chat.pending

import app.chat.message.ChatRowItem

internal data class Candidate(
    val tempId: Long,
    val index: Int,
    val message: ChatRowItem,
    val diffMs: Long
)
