package app.lanrerel

/** A battle participant shown on the cards: a team's star or one of its supporters. */
data class Player(
    val id: Int,
    val name: String?,
    val avatarUrl: String?,
    val score: Long,
)
