/*
 * Holds one immutable snapshot of the values ScoreboardView2 draws. Its state setter compares old
 * and new snapshots field by field, so any change needs a new instance.
 */
package app.layout4

import app.lanrerel.Outcome

data class MatchState(
    val phase: GaugeStatus = GaugeStatus.IDLE,
    val roundNumber: Int = 1,
    val clockSec: Int = 0,
    val redScore: Long = 0L,
    val blueScore: Long = 0L,
    val redLevel: Int = 1,
    val blueLevel: Int = 1,
    val redLevelProgress: Float = 0f,
    val blueLevelProgress: Float = 0f,
    val outcome: Outcome? = null,
    val syncing: Boolean = false,
) {
    /**
     * Lists every field under the label State rather than the class name.
     */
    override fun toString(): String =
        "State(phase=$phase, roundNumber=$roundNumber, clockSec=$clockSec, redScore=$redScore, " +
            "blueScore=$blueScore, redLevel=$redLevel, blueLevel=$blueLevel, " +
            "redLevelProgress=$redLevelProgress, blueLevelProgress=$blueLevelProgress, " +
            "outcome=$outcome, syncing=$syncing)"
}
