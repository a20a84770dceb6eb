/*
 * Holds the single room WebSocket connection and decides when to open, tear down and reopen it.
 * Every connect that opens a new socket, and every disconnect and close, bumps connectionSequence.
 * ConnectSocketAction and HeartbeatWatchdog carry the generation they were started with and stop
 * once isCurrentGeneration fails, so late work from an old socket does nothing. The roomStore
 * reservation for room and user keeps reconnects going: scheduleReconnect, ReconnectLoop and
 * SteadyRearmCheck all stop once it is gone, and disconnect clears it. Credentials are reread from
 * UserSession2 before each scheduled reconnect.
 */
package app.gift.socket

import com.solvifen.app.R
import android.content.Context
import app.session2.UserSession2
import app.util3.ObjectPool
import app.voice.room.ConnectionGuard
import app.voice.room.ZegoLoginFailureAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Connection manager for the voice room WebSocket:
 * - one room WebSocket at a time, tracked by a generation counter
 * - heartbeat stall recovery
 * - reconnect loop with capped exponential backoff
 *
 * Lifecycle:
 * 1. [connect] — opens WebSocket unless a fresh one is already present
 * 2. [scheduleReconnect] — starts the reconnect loop while the room is still reserved
 * 3. On [disconnect]: generation bumped, jobs cancelled, socket closed, room cleared
 */
class LantaRenSocket(
        @JvmField internal val scope: CoroutineScope,
        @JvmField internal val roomStore: ObjectPool,
) {
        /**
         * Target room of the last connect; while it is 0, scheduleReconnect and
         * onForegroundRecovery do nothing.
         */
        @JvmField internal var roomId = 0
        @JvmField internal var sessionGeneration = 0
        internal var userId = 0
        internal var roomPassword: String? = null
        private var appContext: Context? = null
        /**
         * Account id read at the last connect or credential refresh; while it is positive,
         * refreshCredentials refuses a stored session of a different account.
         */
        private var cachedAccountId = 0
        private var cachedToken: String? = null
        var isForeground = false
        /**
         * Generation counter, read and bumped only under this object's lock; a guard and its
         * actions belong to the value the counter had when they were created.
         */
        @JvmField internal var connectionSequence = 0L
        /**
         * Guard of the current connection; it exists before its WebSocket does, since
         * ConnectSocketAction fills guard.socket later on an IO thread.
         */
        internal var socket: ConnectionGuard? = null
        @JvmField internal var reconnectJob: Job? = null
        @JvmField internal var watchdogJob: Job? = null
        @JvmField internal var heartbeatJob: Job? = null

        /** Set once the socket has connected (ZegoLoginFailureAction): a later connect is a reconnect. */
        @JvmField internal var active = false

        /** Main-thread work of this socket (DisconnectHandler posts its close handling; a server close drops what waits). */
        @JvmField internal val mainThread = MainThreadQueue()

        /** The application context of the last connect (null before one). */
        internal val context: Context? get() = appContext

        /**
         * These files write only DISCONNECTED and RECONNECTING here; isHealthy and the watchdogs
         * treat only CONNECTED as a live socket.
         */
        @JvmField var state = SocketState.DISCONNECTED

        /**
         * Opens a connection for the room unless the current guard was heard from within 55
         * seconds. A non-positive room or generation is ignored, and a null userId throws. A null
         * password keeps the stored one for the same room but clears it when the room changes:
         * reconnecting to room 5 with null keeps room 5's password, while moving to room 6 with
         * null drops it.
         */
        fun connect(context: Context, roomId: Int, sessionGeneration: Int, roomPassword: String?, userId: Int?) {
                if (roomId <= 0 || sessionGeneration <= 0) return
                val changedRoom = this.roomId != roomId
                this.roomId = roomId
                this.sessionGeneration = sessionGeneration
                this.userId = userId!!
                roomStore.reserve(roomId, this.userId)
                if (roomPassword != null || changedRoom) {
                        this.roomPassword = roomPassword
                }
                appContext = context.applicationContext
                cachedAccountId = UserSession2.getUserId(context.applicationContext) ?: 0
                cachedToken = UserSession2.getToken(context.applicationContext)
                val healthyConnection =
                        socket?.let { it.isFresh(55_000L) } == true
                if (healthyConnection) {
                        return
                }
                // A stale guard is marked closed and its session reset under its lock, then
                // dropped, before a new one replaces it.
                socket?.let {
                        synchronized(it.lock) {
                                it.closed = true
                                it.resetConnection(closeSession = true)
                        }
                        socket = null
                        state = SocketState.DISCONNECTED
                }
                // Bumping the generation here makes any ConnectSocketAction or HeartbeatWatchdog
                // still holding the old value return at its next check.
                val generation = nextGeneration()
                val queue =
                        ConnectionGuard(
                                { stopHeartbeatTimers() },
                                ZegoLoginFailureAction(3, generation, this),
                                disconnectHandler(this, generation),
                        )
                // Each message goes to the room (RoomDeps2's handleRoomWebSocketMessage) while this connection is current.
                queue.delegate = { text -> if (isCurrentGeneration(generation)) roomComponents()?.component?.handleRoomWebSocketMessage?.invoke(text) }
                socket = queue
                // The socket is opened off the caller's thread, so connect returns before the
                // WebSocket exists.
                scope.launch(Dispatchers.IO) {
                        ConnectSocketAction(this@LantaRenSocket, generation, context, roomId).run()
                }
        }

        /**
         * The generation is bumped first so that running actions stop. All three jobs are then
         * cancelled, the guard is closed with the reason, and roomStore is cleared, so the
         * reservation checks stop any reconnect.
         */
        fun disconnect(reason: String) {
                nextGeneration()
                state = SocketState.DISCONNECTED
                heartbeatJob?.cancel()
                heartbeatJob = null
                reconnectJob?.cancel()
                reconnectJob = null
                watchdogJob?.cancel()
                watchdogJob = null
                socket?.close(reason)
                socket = null
                roomStore.clear()
        }

        /**
         * Runs the same steps as disconnect, including clearing roomStore.
         */
        fun closeSocket(reason: String) {
                nextGeneration()
                state = SocketState.DISCONNECTED
                heartbeatJob?.cancel()
                heartbeatJob = null
                reconnectJob?.cancel()
                reconnectJob = null
                watchdogJob?.cancel()
                watchdogJob = null
                socket?.close(reason)
                socket = null
                roomStore.clear()
        }

        /**
         * Returns the new value, so the caller holds the generation it just created.
         */
        private fun nextGeneration(): Long = synchronized(this) {
                connectionSequence++
                connectionSequence
        }

        fun isCurrentGeneration(generation: Long): Boolean =
                synchronized(this) { connectionSequence } == generation

        fun sendJson(payload: String): Boolean = try {
                socket?.socket?.send(payload) == true
        } catch (_: Exception) {
                false
        }

        /**
         * Starts one ReconnectLoop after delayMs. Nothing happens before a first connect, when any
         * target id is non-positive, when the room is no longer reserved for the user, or while a
         * loop is still active. Missing stored credentials or a switched account clear roomStore
         * instead.
         */
        internal fun scheduleReconnect(delayMs: Long) {
                val context = appContext ?: return
                if (roomId <= 0 || sessionGeneration <= 0 || userId <= 0) return
                if (!refreshCredentials(context)) {
                        roomStore.clear()
                        return
                }
                if (!roomStore.isReserved(roomId, userId) || reconnectJob?.isActive == true) return
                state = SocketState.RECONNECTING
                // The target is captured now, so a later connect to another room does not move the
                // running loop.
                val targetRoom = roomId
                val targetGeneration = sessionGeneration
                val targetUser = userId
                reconnectJob = scope.launch(Dispatchers.IO) {
                        // ReconnectLoop receives the user id as generation and the session
                        // generation as ownerId, and passes them back to connect in those roles.
                        ReconnectLoop(
                                        delayMs = delayMs,
                                        roomId = targetRoom,
                                        manager = this@LantaRenSocket,
                                        generation = targetUser,
                                        appContext = context,
                                        ownerId = targetGeneration,
                                )
                                .run(this)
                }
        }

        /**
         * Forces a new connection when the room should still be held but the socket has gone
         * quiet, as after a heartbeat stall; it does nothing while a loop is reconnecting or the
         * guard was heard from within 55 seconds.
         */
        internal fun onForegroundRecovery(reason: String) {
                val snapshot = socket
                val healthyConnection =
                        socket?.let {
                                it.isFresh(55_000L)
                        } ?: false
                if (
                        roomId <= 0 ||
                                sessionGeneration <= 0 ||
                                userId <= 0 ||
                                appContext == null ||
                                !roomStore.isReserved(roomId, userId)
                ) {
                        return
                }
                if (state == SocketState.RECONNECTING || healthyConnection) return
                // Only a guard that already has a WebSocket is torn down and dropped; a guard
                // still waiting for ConnectSocketAction stays.
                if (snapshot != null && snapshot.socket != null) {
                        synchronized(snapshot.lock) {
                                snapshot.closed = true
                                snapshot.resetConnection(closeSession = true)
                        }
                        socket = null
                }
                // The room is released in roomStore before an immediate reconnect is scheduled.
                roomStore.release(roomId)
                scheduleReconnect(0L)
        }

        /**
         * The server refused the room's credentials (close 4401): its reason is shown, and a reconnect runs with the
         * stored credentials, read again (scheduleReconnect drops the room when they are gone or another account's).
         */
        internal fun onUnauthorized(roomId: Int, context: Context?, reason: String?) {
                if (roomId != this.roomId) return
                context?.let { ctx -> toUserMessage(ctx, reason)?.let { showRoomMessage(it) } }
                scheduleReconnect(0L)
        }

        /** The server closed the room to this user (close 4001): the hold is dropped and the room screen closes. */
        internal fun onClosedByServer() {
                roomStore.clear()
                roomComponents()?.component?.finish?.invoke()
        }

        /** The server denied the room (close 4003: banned, kicked, password): its reason is shown and the room closes. */
        internal fun onAccessDenied(context: Context?, reason: String?) {
                context?.let { ctx -> toUserMessage(ctx, reason)?.let { showRoomMessage(it) } }
                onClosedByServer()
        }

        private fun roomComponents(): SessionComponents? = roomStore.owner as? SessionComponents

        private fun showRoomMessage(message: String) {
                roomComponents()?.component?.safeToast?.invoke(message)
        }

        private fun stopHeartbeatTimers() {
                watchdogJob?.cancel()
                watchdogJob = null
                heartbeatJob?.cancel()
                heartbeatJob = null
        }

        /**
         * Rereads the stored session. It fails when none is stored or the session belongs to
         * another account than the cached one (for example, cached 7 and stored 9). Otherwise it
         * caches the stored id and token.
         */
        private fun refreshCredentials(context: Context): Boolean {
                val session = loadCredentials(context) ?: return false
                val expectedUserId = cachedAccountId
                if (expectedUserId > 0 && session.userId != expectedUserId) {
                        return false
                }
                cachedAccountId = session.userId
                cachedToken = session.token
                return true
        }

        /**
         * Healthy means CONNECTED and heard from within maxAgeMs, whereas isSocketAlive checks
         * only freshness at 55 seconds.
         */
        fun isHealthy(maxAgeMs: Long): Boolean {
                val current = socket ?: return false
                return state == SocketState.CONNECTED && current.isFresh(maxAgeMs)
        }

        internal fun isSocketAlive(): Boolean = socket?.isFresh(55_000L) == true

        /**
         * Maps a server close/error reason to a user-facing message; returns null when nothing
         * should be shown and the trimmed text itself when no known code matches.
         */
        fun toUserMessage(context: Context, raw: String?): String? {
                val s = raw?.trim().orEmpty()
                // Checks run in order and the first match wins: a text containing both password
                // and incorrect maps to the password-required message, and a text that matches
                // nothing is returned trimmed.
                return when {
                        s.isBlank() || s.equals("Voice room left", ignoreCase = true) -> null
                        s.contains("blocked_by_host", ignoreCase = true) -> context.getString(R.string.voice_blocked_by_host)
                        s.contains("VOICE_ROOM_BANNED", ignoreCase = true) ||
                                        s.contains("room has been banned", ignoreCase = true) ->
                                context.getString(R.string.voice_room_banned)
                        s.contains("VOICE_ROOM_PASSWORD_LOCKED", ignoreCase = true) ->
                                context.getString(R.string.voice_locked_password)
                        s.contains("VOICE_ROOM_PASSWORD_REQUIRED", ignoreCase = true) ||
                                        s.contains("password required", ignoreCase = true) ||
                                        (s.contains("password", ignoreCase = true) &&
                                                        s.contains("incorrect", ignoreCase = true)) ->
                                context.getString(R.string.voice_password_required)
                        s.contains("VOICE_ROOM_KICKED", ignoreCase = true) ||
                                        s.contains("kicked out of this room", ignoreCase = true) ->
                                context.getString(R.string.voice_kicked_out)
                        else -> s
                }
        }

        companion object {
                /**
                 * Returns null when no user id is stored, the id is not positive or the trimmed
                 * token is blank.
                 */
                private fun loadCredentials(context: Context): AuthSession? {
                        val appContext = context.applicationContext
                        val userId = UserSession2.getUserId(appContext) ?: return null
                        val token = UserSession2.getToken(appContext)?.trim().orEmpty()
                        if (userId <= 0 || token.isBlank()) return null
                        return AuthSession(userId, token)
                }
        }
}
