package app.voice.state

/**
 * What RoomSeqTracker makes of a room update envelope: a room_state to apply ([ApplyRoomState]),
 * [Empty] when the room must be reloaded whole (a resync, a gap, or no envelope), or [Rejected] when
 * the envelope is dropped (stale, duplicate, or without a room_state).
 */
sealed class RoomDeltaOutcome {
    object Empty : RoomDeltaOutcome()

    object Rejected : RoomDeltaOutcome()
}
