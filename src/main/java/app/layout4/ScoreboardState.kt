package app.layout4

import app.lanrerel.Outcome

/**
 * What the battle scoreboard shows (ArenaStageController.renderStage): its mode, the round, the
 * seconds on its clock, each team's value (which never goes back within a round) and level
 * progress, each team's level, the outcome once known, and whether the round was seen running.
 */
data class ScoreboardState(
    val mode: ScoreboardMode,
    val round: Int,
    val seconds: Int,
    val redMs: Long,
    val blueMs: Long,
    val redValuePercent: Float,
    val blueValuePercent: Float,
    val valuePercent: Int,
    val bluePercent: Int,
    val outcome: Outcome?,
    val pulseActive: Boolean,
)
