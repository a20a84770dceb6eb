/*
 * Module-internal list row marking a point in time, in milliseconds.
 */
package app.support.chat

internal data class SeparatorRow(override val key: String, val atMs: Long) : ChatListItem {
    override fun toString(): String = "Separator(key=$key, atMs=$atMs)"
}
