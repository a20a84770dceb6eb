package app.lanrerel

/**
 * What the battle arena shows at a moment ([LanreRelState.mode]): nothing (OFF), the round intro,
 * the running round (HOT being its heated form), the wait between time-up and the result, the
 * result card, and the time between rounds.
 */
enum class Mode {
    OFF,
    INTRO,
    RUNNING,
    HOT,
    ENDING,
    RESULT,
    COOLDOWN,
}
