package app.voice.room

/** One joined voice room session: the room and the session generation it was joined under. */
data class RoomSession(val roomId: Int, val sessionGeneration: Int)
