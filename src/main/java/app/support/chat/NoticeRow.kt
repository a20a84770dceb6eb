/*
 * List row carrying one piece of text, identified by its key.
 */
package app.support.chat

data class NoticeRow(override val key: String, val text: String) : ChatListItem {
    override fun toString(): String = "Notice(key=$key, text=$text)"
}
