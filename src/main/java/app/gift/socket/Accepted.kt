package app.gift.socket

/**
 * A socket frame accepted for the current room (see RoomEventParser.parseRoomEvent).
 */
data class Accepted(val message: RoomEventFrame) : RoomEventParser()
