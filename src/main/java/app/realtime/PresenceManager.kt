package app.realtime

import app.session2.UserSession2
import android.content.Context
import android.util.Log
import callbacks.ForegroundCallback
import headers.RequestHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.chat.model.AppForegroundTracker
import app.network.ApiClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import app.voice2.LazyValueSupplier
import app.recharge.agency.ConnectionHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * App-lifetime singleton holding a single `/ws/presence` WebSocket shared across every
 * subscriber. Related helpers live in other files of this package:
 *
 * - `PresenceManager.kt` — state, socket connect/disconnect, scope lifecycle, public API
 * - `PresenceReconnectJob.kt` — delayed reconnect
 * - `PresenceLauncher.kt` — close-code reconnect delay, heartbeat launch
 */
object PresenceManager {
    // Created at initialisation; its value is never read here.
    private val deferredValue by lazy(LazyValueSupplier(7))

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val outgoingFlow = MutableSharedFlow<Any>(extraBufferCapacity = 256)
    val outgoingFlowAlias: SharedFlow<Any> = outgoingFlow

    val presenceState = MutableStateFlow<Map<Int, UserPresence>>(emptyMap())

    // Shared mutable state — several coroutines and threads can touch these.

    /** Scope-key → set of subscribed user ids. The union is sent to the server. */
    val subscriptions = ConcurrentHashMap<String, Set<Int>>()

    val socketHolder = ConnectionHolder()
    val connecting = AtomicBoolean(false)
    val reconnecting = AtomicBoolean(false)
    val started = AtomicBoolean(false)
    val syncRequested = AtomicBoolean(false)
    @Volatile
    var appContext: Context? = null

    const val maxAttempts = 12
    /** 1-based attempt counter for exponential backoff. */
    @Volatile
    var attempts = 0
    @Volatile
    var reconnectJob: Job? = null

    fun start(context: Context) {
        if (!started.compareAndSet(false, true)) return
        val applicationContext = context.applicationContext
        appContext = applicationContext
        AppForegroundTracker.listeners.add(ForegroundCallback(applicationContext, 4))
        if (hasSubscribers() && AppForegroundTracker.isInForeground()) {
            val session = UserSession2.getToken(applicationContext)
            if (session == null || session.isBlank()) return
            scope.launch(block = ContextSetupCoroutine(applicationContext, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    fun hasSubscribers(): Boolean = subscriptions.values.any { it.isNotEmpty() }

    fun isOnline(userId: Int): Boolean {
        return presenceState.value[userId]?.isOnline == true
    }

    // region Connection lifecycle

    /** Opens the presence socket unless one is open or being opened, and only with a non-blank token. */
    @JvmStatic
    fun connect(context: Context) {
        val holder = socketHolder
        // Reads under the holder lock so the socket and generation are seen consistently with
        // connect and disconnect.
        val current = synchronized(holder.handler) { holder.payload as WebSocket? }
        if (current != null || connecting.get()) return
        val token = UserSession2.getToken(context)
        if (token == null || token.isBlank()) return
        val userId = UserSession2.getUserId(context)
        // The early check on connecting is advisory; this compare-and-set ensures only one caller
        // proceeds to open a socket.
        if (!connecting.compareAndSet(false, true)) return
        val base = ApiClient.REALTIME_BASE_URL.removeSuffix("/api/v1/").removeSuffix("/api/v1")
        val origin = when {
            // The scheme maps to its WebSocket form: https to wss, http to ws, and anything else
            // is prefixed with ws.
            base.startsWith("https://") -> base.replaceFirst("https://", "wss://")
            base.startsWith("http://") -> base.replaceFirst("http://", "ws://")
            else -> "ws://$base"
        }
        val wsUrl = origin + "/ws/presence"
        val client = ApiClient.createHttpClient(context)
        val builder = Request.Builder()
        builder.url(wsUrl)
        RequestHeaders.addTo(builder, wsUrl)
        val request = builder.build()
        // Each attempt gets a new generation; a socket from an outdated attempt is cancelled.
        val generation = synchronized(holder.handler) {
            val next = holder.contextId + 1L
            holder.contextId = next
            // Clears any stale socket so nothing sends on it while the new one opens.
            holder.payload = null
            next
        }
        val socket = client.newWebSocket(request, RealtimeSocketListener(generation, context, userId, token, 1))
        synchronized(holder.handler) {
            // If disconnect or another connect bumped the generation while the socket was being
            // created, this socket is outdated and is cancelled below.
            if (generation == holder.contextId) {
                holder.payload = socket
                return
            }
        }
        socket.cancel()
    }

    fun disconnect() {
        reconnectJob?.cancel()
        reconnectJob = null
        val holder = socketHolder
        val socket = synchronized(holder.handler) {
            // Bumping the generation makes a concurrent connect cancel the socket it is still
            // creating.
            holder.contextId += 1L
            val current = holder.payload as WebSocket?
            holder.payload = null
            current
        }
        // Reset after clearing the socket so a later connect can start afresh.
        connecting.set(false)
        if (socket != null) {
            try {
                socket.close(1000, "client_disconnect")
            } catch (e: Exception) {
            }
        }
    }

    fun ensureConnected() {
        reconnectJob?.cancel()
        val socket = synchronized(socketHolder.handler) { socketHolder.payload as WebSocket? }
        // Nothing to schedule while there is neither a socket nor a connection attempt in flight.
        if (socket == null && !connecting.get()) return
        // The previous job was cancelled above, so at most one delayed check is pending.
        reconnectJob = scope.launch(block = DelayedPresenceCheck(2))
    }

    /** Exponential backoff (1.5 s doubling, capped at 10 s); [firstDelayMs] replaces the first delay. */
    fun scheduleReconnect(context: Context, userId: Int?, token: String?, firstDelayMs: Long?) {
        // Attempts only reset in setScopeUsers when it connects with no socket; past 12 attempts
        // this just logs and stops.
        attempts++
        val attempt = attempts
        val limit = maxAttempts
        if (attempt > limit) {
            Log.w(
                "PresenceRealtime",
                "reconnect aborted after $limit attempts; will retry on next foreground/scope change"
            )
            return
        }
        val delayMs = if (attempt == 1 && firstDelayMs != null) {
            firstDelayMs
        } else {
            val exponent = attempt - 1
            ((1L shl (if (exponent > 3) 3 else exponent)) * 1500L).coerceAtMost(10000L)
        }
        reconnecting.set(true)
        scope.launch { reconnectPresence(delayMs, context, userId, token) }
    }

    /** The opened socket becomes the live one and is sent the current subscription set. */
    fun setActiveSocket(socket: WebSocket) {
        synchronized(socketHolder.handler) { socketHolder.payload = socket }
        sendSubscriptions(socket)
    }

    fun sendPing(socket: WebSocket) {
        PingSender(socket, 1).invoke()
    }

    // endregion

    // region Subscription set-ops

    fun requestSync() {
        syncRequested.set(true)
        val socket = synchronized(socketHolder.handler) { socketHolder.payload as WebSocket? }
        if (socket != null) sendSubscriptions(socket)
    }

    /** Sends up to 500 distinct positive user ids from all scopes as a `presence.set` frame. */
    fun sendSubscriptions(socket: WebSocket) {
        val ids = LinkedHashSet<Int>()
        collect@ for (entry in subscriptions.entries) {
            for (id in entry.value) {
                if (id > 0) ids.add(id)
                // The cap counts distinct ids across all scopes, so later scopes may be cut off
                // once 500 is reached.
                if (ids.size >= 500) break@collect
            }
        }
        val list = ids.toList()
        val payload = JSONObject()
        val array = JSONArray()
        for (id in list) {
            array.put(id)
        }
        payload.put("user_ids", array)
        val frame = JSONObject()
        frame.put("action", "presence.set")
        frame.put("payload", payload)
        try {
            // Send failures are ignored; a later sync resends the full set.
            socket.send(frame.toString())
        } catch (e: Exception) {
        }
    }

    /**
     * Replace the subscription set for [scopeKey] (positive ids, at most 500). When no subscribers
     * remain, syncs and schedules the delayed check; otherwise connects if needed and syncs.
     */
    fun setScopeUsers(scopeKey: String, userIds: Set<Int>) {
        // Non-positive ids are dropped before the 500 cap is applied, so up to 500 valid ids
        // survive.
        val normalized = userIds.filter { it > 0 }.take(500).toSet()
        subscriptions[scopeKey] = normalized
        // With no subscribers left, the empty set is sent and the delayed check decides whether
        // the socket is still needed.
        if (!hasSubscribers()) {
            requestSync()
            ensureConnected()
            return
        }
        // We have subscribers — cancel any pending job; with no socket yet, reset attempts and connect.
        reconnectJob?.cancel()
        reconnectJob = null
        val ctx = appContext
        if (normalized.isNotEmpty()) {
            val socket = synchronized(socketHolder.handler) { socketHolder.payload as WebSocket? }
            if (socket == null) {
                if (AppForegroundTracker.isInForeground() && ctx != null) {
                    // A fresh connect from this path starts backoff again at the first delay.
                    attempts = 0
                    scope.launch(block = ContextTeardownCoroutine(ctx, null) as suspend CoroutineScope.() -> Unit)
                }
            }
        }
        // The full union is sent even when this scope's set is empty, so the server drops its ids.
        requestSync()
    }

    fun removeScope(scopeKey: String) {
        subscriptions.remove(scopeKey)
        requestSync()
        // Only when the last subscriber leaves does the delayed check get scheduled.
        if (!hasSubscribers()) ensureConnected()
    }

    // endregion
}
