package app.lanrerel

/** The battle went back to waiting for a new round; the scoreboard starts again from its targets. */
object RoundReset : LanreRelEvent
