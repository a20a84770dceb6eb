/*
 * Holds a chat item that carries only an id and its display text.
 */
package app.chat.message

data class Timestamp(val id: Long,
                     val text: String) : ChatItem()
