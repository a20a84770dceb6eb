package app.lanrerel

/** Battle status of the room: off, enabled between rounds, a round running, or the cooldown after one. */
enum class RoundPhase {
    OFF,
    ENABLED,
    RUNNING,
    COOLDOWN,
}
