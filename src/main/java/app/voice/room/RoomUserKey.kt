package app.voice.room

/** LantaRenStateCache's key: one cached room state per room, viewer and (trimmed) room password. */
data class RoomUserKey(
    val roomId: Int,
    val userId: Int,
    val password: String?,
)
