package app.layout4

import app.lanrerel.Team

/** Red/blue split and winner for the given mode. */
internal data class BattleState(
    val mode: GaugeStatus,
    val redPercent: Int,
    val bluePercent: Int,
    val redFraction: Float,
    val winner: Team,
)
