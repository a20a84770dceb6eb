/*
 * Holds a game's mgId and icon URL as an immutable value pair.
 */
package app.games.cardgame

data class SudGameMeta(
    val mgId: String,
    val iconUrl: String,
)
