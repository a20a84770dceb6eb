/*
 * Search result for a room: id, title, optional cover and live flag.
 */
package app.callbacks2

data class Room(val roomId: Int, val title: String, val coverUrl: String?, val live: Boolean) : SearchResult
