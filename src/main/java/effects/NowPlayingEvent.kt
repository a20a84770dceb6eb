package effects

/**
 * The sound effect playing in the room: which one, when it started (elapsedRealtime ms) and how
 * long it lasts, so the picker can draw its progress ring.
 */
data class NowPlayingEvent(
    val soundId: Int,
    val startedAt: Long,
    val durationMs: Long,
)
