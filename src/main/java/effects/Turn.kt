package effects

/** One play request of the effect player: its turn [id] (TurnGate's count) and when it was taken. */
data class Turn(val id: Long, val startedAt: Long)
