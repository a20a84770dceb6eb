package app.lanrerel

/**
 * One team: score, level, level progress, star and top supporter.
 */
data class LanreRelTeam(
    val score: Long,
    val level: Int,
    /** Progress within the current level, or null when there is none. */
    val levelProgress: Float?,
    val star: Player?,
    val topSupporter: Player?,
) {
    /**
     * Prints levelProgress as null when absent, not zero, so "no progress" stays distinct.
     */
    override fun toString(): String =
        "Team(score=$score, level=$level, levelProgress=$levelProgress, star=$star, topSupporter=$topSupporter)"
}
