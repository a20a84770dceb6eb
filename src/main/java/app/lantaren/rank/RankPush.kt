/*
 * Holds a window label and total score; prints as Push(...).
 */
package app.lantaren.rank

data class RankPush(val window: String, val totalScore: Long) {
    override fun toString(): String = "Push(window=$window, totalScore=$totalScore)"
}
