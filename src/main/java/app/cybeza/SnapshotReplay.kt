package app.cybeza

import app.voice.room.RoomEventListener

/**
 * Hands a listener the recent stats snapshot (VoiceSessionController.replaySnapshot); initial
 * tells a replay on registration from a later one.
 */
class SnapshotReplay(
    val initial: Boolean,
    private val listener: RoomEventListener,
    private val stats: Map<Int, Int>,
) : () -> Unit {
    override fun invoke() {
        listener.onStatsUpdated(stats)
    }
}
