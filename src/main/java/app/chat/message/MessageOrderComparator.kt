/*
 * Sorts rows that are not pending first, by id. Pending rows come after them, ordered by time and
 * then by id. A row is pending when isRead is set and its status is not SENT.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

internal object MessageOrderComparator : Comparator<ChatRowItem> {
    override fun compare(a: ChatRowItem, b: ChatRowItem): Int {
        val aIsPending = a.isRead && a.status != MessageStatus.SENT
        val bIsPending = b.isRead && b.status != MessageStatus.SENT

        if (aIsPending != bIsPending) {
            return if (aIsPending) 1 else -1
        }

        if (aIsPending) {
            val timeCompare = a.timeMillis.compareTo(b.timeMillis)
            if (timeCompare != 0) return timeCompare
        }

        return a.id.compareTo(b.id)
    }
}
