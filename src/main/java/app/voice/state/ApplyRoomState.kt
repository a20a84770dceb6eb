/*
 * Outcome carrying a room_state JSON object that the caller should apply.
 */
package app.voice.state

import org.json.JSONObject

data class ApplyRoomState(val state:JSONObject):RoomDeltaOutcome() {
    override fun toString(): String = "Apply(state=$state)"
}
