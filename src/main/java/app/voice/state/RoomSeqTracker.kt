package app.voice.state

import org.json.JSONArray
import org.json.JSONObject

object RoomSeqTracker {
    /**
     * Shared across all rooms; reads and writes hold the lock on this object.
     */
    val lastSeqByRoom = mutableMapOf<Int, Long>()

    /** Classifies a room update envelope by its seq and extracts the room_state to apply. */
    fun handleUpdate(roomId: Int, data: JSONObject?): RoomDeltaOutcome {
        // A missing envelope gives no seq to check, so a resync is the only safe answer.
        if (data == null) return RoomDeltaOutcome.Empty
        // A missing seq reads as 0, which skips the stale check and is never recorded.
        val seq = data.optLong("seq", 0L)

        // Resync requested: record the seq and report a resync.
        if (data.optBoolean("resync", false)) {
            recordSeq(roomId, seq)
            return RoomDeltaOutcome.Empty
        }

        // A room with no recorded seq counts as 0, so its first positive seq is never a gap.
        val last = synchronized(this) { lastSeqByRoom[roomId] ?: 0L }

        // Stale or duplicate envelope (replayed, duplicated, or out-of-order) — drop it.
        if (seq in 1..last) return RoomDeltaOutcome.Rejected

        // A seq gap in a non-full envelope records the seq and reports a resync; otherwise
        // the room_state is taken from the changes array only.
        val roomState = data.optBoolean("full", false)
            .takeIf { !it && last > 0L && seq > last + 1 }
            ?.let {
                recordSeq(roomId, seq)
                return RoomDeltaOutcome.Empty
            }
            ?: run {
                var found: JSONObject? = null
                val changes = data.optJSONArray("changes")
                if (changes != null) {
                    for (i in 0 until changes.length()) {
                        val ch = changes.optJSONObject(i) ?: continue
                        // Only the first room_state change is used; later ones are skipped.
                        if (ch.optString("kind") == "room_state") {
                            found = ch.optJSONObject("state")
                            break
                        }
                    }
                }
                found
            }

        // No room_state to apply: still advance the cursor so the next envelope isn't seen as a gap.
        if (roomState == null) {
            recordSeq(roomId, seq)
            return RoomDeltaOutcome.Rejected
        }

        // Recording after the checks keeps a dropped envelope from moving the cursor.
        recordSeq(roomId, seq)
        return ApplyRoomState(roomState)
    }

    /** Stores seq for the room if it is positive and newer than the recorded one. */
    fun recordSeq(roomId: Int, seq: Long) {
        // Seqs never move backwards, so a late smaller seq cannot undo a newer one.
        if (seq <= 0L) return
        synchronized(this) {
            val curr = lastSeqByRoom[roomId] ?: 0L
            if (seq > curr) lastSeqByRoom[roomId] = seq
        }
    }

}
