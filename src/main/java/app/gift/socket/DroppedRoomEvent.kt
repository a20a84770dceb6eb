package app.gift.socket

/**
 * A socket frame not handled by this room, with the reason it was dropped (invalid_json,
 * empty_type, empty_room_id, room_mismatch) and what could be read of it.
 */
data class DroppedRoomEvent(
    val reason: String,
    val type: String,
    val roomId: String,
) : RoomEventParser()
