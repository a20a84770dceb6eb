package app.voice.state

import I3.ImageLoader

import org.json.JSONObject

/**
 * The JSON object is the room_state taken from a room update envelope.
 */
data class ApplyRoomState(val state:JSONObject):ImageLoader() {
    override fun toString(): String = "Apply(state=$state)"
}
