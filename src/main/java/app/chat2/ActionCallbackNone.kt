package app.chat2

/**
 * The user owns no room: the state beside [OwnedRoom] that HomeRoomCache2 stores as room_id 0, and
 * for which the owned-room header shows no card.
 */
object ActionCallbackNone : ActionCallback {
    override fun toString(): String = "None"
}
