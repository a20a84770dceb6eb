package app.cardgame2

/**
 * One row of the scoreboard (a round): its title, the avatar key shown beside it, whether it is the
 * round just completed, and its points per column (+ green, - red).
 */
data class Kingdom(val title: String, val avatarKey: String?, val current: Boolean, val values: List<Int>)
