package app.voice.room

/**
 * The seat reclaims asked for after a socket reconnect (LantaRenAccessor 2), by room and session: one runs at a time
 * for each, so repeated reconnects do not queue duplicate requests.
 */
object RoomJoinGuard {
    private val pending = HashSet<String>()

    fun key(roomId: Int, sessionId: Int): String = "$roomId:$sessionId"

    @Synchronized
    fun isJoinPending(roomId: Int, sessionId: Int): Boolean = key(roomId, sessionId) in pending

    /** Marks the request of [key] as running; false when one already runs. */
    @Synchronized
    fun begin(key: String): Boolean = pending.add(key)

    @Synchronized
    fun end(key: String) {
        pending.remove(key)
    }
}
