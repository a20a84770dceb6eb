package roomevents

import org.json.JSONObject

/**
 * Tells whether an event payload is for the room on screen.
 */
object RoomEventFilter {
    /**
     * Room ids are compared as trimmed strings, as RoomEventParser.parseRoomEvent does, so 42 and
     * "42" both match room 42. A payload without a room id belongs to the frame it came in, which
     * was already accepted for this room; a missing payload never matches.
     */
    @JvmStatic
    fun isCurrentRoom(roomId: Int, payload: JSONObject?): Boolean {
        if (payload == null) return false
        val payloadRoomId = payload.optString("room_id", "").trim()
        return payloadRoomId.isEmpty() || payloadRoomId == roomId.toString()
    }
}
