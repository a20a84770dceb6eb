package app.chat2

/**
 * The user's own room is not known yet (no stored entry): the third state beside [OwnedRoom] and [ActionCallbackNone]
 * that HomeRoomCache2.readMyRoom gives and saveMyRoom never writes.
 */
object MyRoomNotLoaded : ActionCallback {
    override fun toString(): String = "NotLoaded"
}
