package app.util3

import android.os.Handler
import android.os.Looper

/**
 * The voice room socket's room store (LantaRenSocket.roomStore): the room and user the socket is
 * connected for, which reconnect loops and rearm checks ask for before acting ([isReserved]), and
 * the room actions submitted while that room is held, run on the main thread. [owner] is the room's
 * SessionComponents (ZegoLoginFailureAction reads it after a connect).
 */
class ObjectPool(@JvmField val owner: Any?) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var reservedRoomId = 0
    private var reservedUserId = 0
    private val pending = ArrayList<Pair<Int, Runnable>>()

    /** Holds [roomId] for [userId]; a connect for another room replaces the hold and its actions. */
    @Synchronized
    fun reserve(roomId: Int, userId: Int) {
        if (reservedRoomId != roomId) cancelPending(null)
        reservedRoomId = roomId
        reservedUserId = userId
    }

    @Synchronized
    fun isReserved(roomId: Int, userId: Int): Boolean =
        roomId > 0 && reservedRoomId == roomId && reservedUserId == userId

    /** Runs [action] on the main thread unless the hold is released or cleared first. */
    @Synchronized
    fun submit(action: Runnable) {
        val entry = reservedRoomId to action
        pending.add(entry)
        mainHandler.post {
            val run = synchronized(this) { pending.remove(entry) }
            if (run) action.run()
        }
    }

    /** Drops the actions still waiting for [roomId]; the hold stays, so a reconnect may follow. */
    @Synchronized
    fun release(roomId: Int) {
        cancelPending(roomId)
    }

    /** Drops every waiting action (a connect succeeded); the hold stays. */
    @Synchronized
    fun reset() {
        cancelPending(null)
    }

    /** Drops the hold and every waiting action (the room was left). */
    @Synchronized
    fun clear() {
        cancelPending(null)
        reservedRoomId = 0
        reservedUserId = 0
    }

    private fun cancelPending(roomId: Int?) {
        pending.removeAll { roomId == null || it.first == roomId }
    }
}
