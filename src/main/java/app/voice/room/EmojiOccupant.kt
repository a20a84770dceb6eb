/*
 * Immutable value pairing a seat id with a nullable user id.
 */
package app.voice.room

data class EmojiOccupant(
    val seatId: Int,
    val userId: Int?,
)
