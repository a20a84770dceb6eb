/*
 * Immutable result record for a room: one winner, runners-up and an end time.
 */
package app.voice.display

data class DrateToResult(
    val roomId: Int,
    val winner: DrateToResultUser,
    val runnersUp: List<DrateToResultUser>,
    val endedAt: Long,
)
