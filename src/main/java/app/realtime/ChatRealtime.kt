package app.realtime

import android.content.Context
import android.os.SystemClock
import app.network.ApiClient
import app.recharge.agency.ConnectionHolder
import app.session2.UserSession2
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.core.network.model.C2CMessageWsEventDto
import com.solvifen.app.core.network.model.CallSessionViewDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.SupportConversationDto
import com.solvifen.app.core.network.model.SupportMessageDto
import com.squareup.moshi.JsonAdapter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject

/**
 * The chat socket hub: one WebSocket to `<realtime origin>/ws/chat` (RealtimeSocketListener kind 0
 * reads its frames), the message counters behind the badges, and the event streams the chat,
 * call, support, inbox and family screens collect.
 */
object ChatRealtime {
    val realtimeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // region Connection state

    /** The current connection: contextId is its id, payload the open socket, handler the lock. */
    val socketHolder = ConnectionHolder()
    val connectionHolder: ConnectionHolder get() = socketHolder
    val socketOpening = AtomicBoolean(false)
    val reconnecting = AtomicBoolean(false)
    val realtimeEnabled = AtomicBoolean(false)
    val connectedFlag = MutableStateFlow(false)
    val connectedFlagRef: StateFlow<Boolean> = connectedFlag.asStateFlow()

    @Volatile var started = false
    @Volatile var reconnectAttempts = 0
    @Volatile var openCount = 0L
    private const val maxReconnectAttempts = 12
    private var reconnectJob: Job? = null

    /** Holders that keep the socket open while no screen does (a call, the room chat sheet). */
    private val sessionHolds = AtomicInteger(0)
    private var appContext: Context? = null

    // endregion

    // region Counters

    val stateLock = Any()
    val unreadCount = MutableStateFlow(0)
    val activeCount = MutableStateFlow(0)
    val pendingCount = MutableStateFlow(0)
    val sendingCount = MutableStateFlow(0)
    val queuedCount = MutableStateFlow(0)
    val totalCount = MutableStateFlow(0)
    @Volatile var lastUpdateAt = 0L

    val unreadState: StateFlow<Int> = unreadCount.asStateFlow()
    val friendEvents: StateFlow<Int> = activeCount.asStateFlow()
    val totalCountView: StateFlow<Int> = totalCount.asStateFlow()

    /** Peer whose chat is open: its messages add no unread count. 0 means none. */
    @Volatile var unreadOverride = 0

    /** Peer of the latest unread message, null once the session is reset. */
    private val unreadPeer = MutableStateFlow<Int?>(null)
    val sessionFlow: StateFlow<Int?> = unreadPeer.asStateFlow()
    val lastNotifiedAt = ConcurrentHashMap<Int, Int>()

    /** Latest time a peer was seen through the socket. */
    val lastSeenAt: Long get() = LastSeenTracker.latestSeen

    // endregion

    // region Event streams (written by RealtimeSocketListener)

    val eventChannel = MutableSharedFlow<UnreadCountable>(extraBufferCapacity = 64)
    val eventChannelRef: SharedFlow<UnreadCountable> = eventChannel.asSharedFlow()
    internal val ackChannel = MutableSharedFlow<SystemInboxEvent>(extraBufferCapacity = 64)
    internal val ackChannelRef: SharedFlow<SystemInboxEvent> = ackChannel.asSharedFlow()
    val statusChannel = MutableSharedFlow<ProfileBadgeCounts>(extraBufferCapacity = 16)
    val statusChannelRef: SharedFlow<ProfileBadgeCounts> = statusChannel.asSharedFlow()
    val events: SharedFlow<ProfileBadgeCounts> get() = statusChannelRef
    val sessionChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    val unreadFlow: SharedFlow<Unit> = sessionChannel.asSharedFlow()
    val presenceChannel = MutableSharedFlow<FamilyJoinRequestsUnread>(extraBufferCapacity = 16)
    val presenceChannelRef: SharedFlow<FamilyJoinRequestsUnread> = presenceChannel.asSharedFlow()
    val typingChannel = MutableSharedFlow<Int>(extraBufferCapacity = 64)
    val typingState: SharedFlow<Int> = typingChannel.asSharedFlow()
    val notificationChannel = MutableSharedFlow<C2CMessageDeletedEvent>(extraBufferCapacity = 64)
    val c2cMessageEvents: Flow<C2CMessageItemDto?> = notificationChannel.map { it.message }
    val readReceiptChannel = MutableSharedFlow<C2CReceiptEvent>(extraBufferCapacity = 64)
    val socketEvents: SharedFlow<C2CReceiptEvent> = readReceiptChannel.asSharedFlow()
    val pingChannel = MutableSharedFlow<CallRealtimeEvent>(extraBufferCapacity = 64)
    val pingChannelRef: SharedFlow<CallRealtimeEvent> = pingChannel.asSharedFlow()
    val callEvents: SharedFlow<CallRealtimeEvent> get() = pingChannelRef
    val callsState: SharedFlow<CallRealtimeEvent> get() = pingChannelRef
    val messageChannel = MutableSharedFlow<C2CMessageEvent>(extraBufferCapacity = 128)
    val messageChannelRef: SharedFlow<C2CMessageEvent> = messageChannel.asSharedFlow()
    val messageEvents: SharedFlow<C2CMessageEvent> get() = messageChannelRef

    val lazyApi: Lazy<JsonAdapter<C2CMessageItemDto>> = lazy { ApiClient.moshi.adapter(C2CMessageItemDto::class.java) }
    val lazyStore: Lazy<JsonAdapter<CallSessionViewDto>> = lazy { ApiClient.moshi.adapter(CallSessionViewDto::class.java) }
    val lazyGift: Lazy<JsonAdapter<GiftCatalogItemDto>> = lazy { ApiClient.moshi.adapter(GiftCatalogItemDto::class.java) }
    val lazyRepo: Lazy<JsonAdapter<C2CMessageWsEventDto>> = lazy { ApiClient.moshi.adapter(C2CMessageWsEventDto::class.java) }
    private val supportMessageAdapter by lazy { ApiClient.moshi.adapter(SupportMessageDto::class.java) }
    private val supportConversationAdapter by lazy { ApiClient.moshi.adapter(SupportConversationDto::class.java) }

    // endregion

    // region Socket lifecycle

    fun register(context: Context) {
        appContext = context.applicationContext
    }

    /** Opens the chat socket for the stored session unless one is open or opening. */
    fun connect(context: Context) {
        val app = context.applicationContext
        appContext = app
        val holder = socketHolder
        if (synchronized(holder.handler) { holder.payload } != null) return
        val token = UserSession2.getToken(app)
        if (token == null || token.isBlank()) return
        val userId = UserSession2.getUserId(app)
        if (!socketOpening.compareAndSet(false, true)) return
        val base = ApiClient.REALTIME_BASE_URL.removeSuffix("/api/v1/").removeSuffix("/api/v1")
        val origin = when {
            base.startsWith("https://") -> base.replaceFirst("https://", "wss://")
            base.startsWith("http://") -> base.replaceFirst("http://", "ws://")
            else -> "ws://$base"
        }
        val request = Request.Builder().url("$origin/ws/chat").build()
        // Each attempt gets a new id; frames and closes of an older socket are then ignored.
        val connectionId = synchronized(holder.handler) {
            holder.contextId += 1L
            holder.payload = null
            holder.contextId
        }
        val socket = ApiClient.createHttpClient(app).newWebSocket(request, RealtimeSocketListener(connectionId, app, userId, token, 0))
        synchronized(holder.handler) {
            if (connectionId == holder.contextId) {
                holder.payload = socket
                return
            }
        }
        socket.cancel()
    }

    /** Closes the socket unless a session still holds it. */
    fun disconnect() {
        if (sessionHolds.get() > 0) return
        closeSocket()
    }

    fun startSession(context: Context) {
        sessionHolds.incrementAndGet()
        connect(context)
    }

    fun release() {
        val left = sessionHolds.updateAndGet { if (it > 0) it - 1 else 0 }
        if (left == 0) closeSocket()
    }

    /** Logout: the socket closes whoever holds it and every count and flag starts afresh. */
    fun reset() {
        sessionHolds.set(0)
        realtimeEnabled.set(false)
        closeSocket()
        synchronized(stateLock) {
            unreadCount.value = 0
            activeCount.value = 0
            pendingCount.value = 0
            sendingCount.value = 0
            queuedCount.value = 0
            totalCount.value = 0
            lastUpdateAt = 0L
        }
        started = false
        reconnectAttempts = 0
        openCount = 0L
        unreadOverride = 0
        unreadPeer.value = null
        lastNotifiedAt.clear()
    }

    private fun closeSocket() {
        reconnectJob?.cancel()
        reconnectJob = null
        val holder = socketHolder
        val socket = synchronized(holder.handler) {
            // A new id makes a connect still in progress cancel the socket it is creating.
            holder.contextId += 1L
            val current = holder.payload as WebSocket?
            holder.payload = null
            current
        }
        socketOpening.set(false)
        reconnecting.set(false)
        connectedFlag.value = false
        if (socket != null) {
            runCatching { socket.close(1000, "client_disconnect") }
        }
    }

    /** Exponential backoff (1.5 s doubling, capped at 10 s); [firstDelayMs] replaces the first delay. */
    fun scheduleReconnect(context: Context, firstDelayMs: Long?) {
        if (!reconnecting.compareAndSet(false, true)) return
        reconnectAttempts++
        val attempt = reconnectAttempts
        if (attempt > maxReconnectAttempts) {
            reconnecting.set(false)
            return
        }
        val delayMs = if (attempt == 1 && firstDelayMs != null) {
            firstDelayMs
        } else {
            ((1L shl (attempt - 1).coerceAtMost(3)) * 1500L).coerceAtMost(10000L)
        }
        reconnectJob = realtimeScope.launch {
            delay(delayMs)
            reconnecting.set(false)
            contextReset(context)
            reconnectSocket(context)
        }
    }

    fun sendPing(webSocket: WebSocket) {
        PingSender(webSocket, 0).invoke()
    }

    /** The main screen polls this: a socket that is down while realtime is wanted is opened again. */
    suspend fun requestRefresh() {
        val app = appContext ?: return
        if (connectedFlag.value || socketOpening.get() || reconnecting.get()) return
        if (synchronized(socketHolder.handler) { socketHolder.payload } != null) return
        connect(app)
    }

    suspend fun ensureStatusObserver(context: Context) {
        // Counts are fetched once, then kept current by the socket.
        if (lastUpdateAt == 0L) {
            runCatching { refreshMessagingCounts(context, emitUnread = true) }
        }
    }

    fun trackInAppPresence(context: Context) {
        PresenceManager.start(context)
    }

    // endregion

    // region Counters

    private fun recomputeTotal() {
        totalCount.value = (unreadCount.value + activeCount.value + pendingCount.value + sendingCount.value + queuedCount.value)
            .takeIf { it >= 0 } ?: 0
        lastUpdateAt = SystemClock.elapsedRealtime()
    }

    private fun setCount(flow: MutableStateFlow<Int>, count: Int) {
        synchronized(stateLock) {
            flow.value = max(0, count)
            recomputeTotal()
        }
    }

    fun setActiveCount(count: Int) = setCount(activeCount, count)
    fun setPendingCount(count: Int) = setCount(pendingCount, count)
    fun setSendingCount(count: Int) = setCount(sendingCount, count)
    fun setQueuedCount(count: Int) = setCount(queuedCount, count)

    /** Counts from the conversation list: unread messages, friend requests, and their total. */
    fun updateCounts(unread: Int, active: Int, total: Int) {
        synchronized(stateLock) {
            unreadCount.value = max(0, unread)
            activeCount.value = max(0, active)
            totalCount.value = max(0, total)
            lastUpdateAt = SystemClock.elapsedRealtime()
        }
    }

    fun decrementUnread(count: Int) {
        synchronized(stateLock) {
            unreadCount.value = max(0, unreadCount.value - count)
            recomputeTotal()
        }
    }

    /** Refetches the unread message count; [emitUnread] false keeps a newer socket count. */
    suspend fun refreshMessagingCounts(context: Context, emitUnread: Boolean) {
        val userId = UserSession2.getUserId(context.applicationContext) ?: return
        val before = lastUpdateAt
        val count = ApiClient.c2cChatApi().getUnreadSummary(userId).unread_count
        synchronized(stateLock) {
            if (!emitUnread && lastUpdateAt != before) return
            unreadCount.value = max(0, count)
            recomputeTotal()
        }
    }

    /**
     * After a reconnect: the conversation list's first page is fetched again, and its unread messages,
     * friend requests and badge total replace the counts shown (frames missed while down are in it).
     */
    suspend fun refreshFromApi(context: Context) {
        val userId = UserSession2.getUserId(context.applicationContext) ?: return
        val page = ApiClient.c2cChatApi().getConversations(userId, null)
        updateCounts(page.total_unread ?: 0, page.friend_requests_unread ?: 0, page.total_badge ?: 0)
    }

    /** Marks [peerUserId] as the peer with unread messages, at most once a second per peer. */
    fun maybeEmitUnread(context: Context, peerUserId: Int) {
        if (peerUserId <= 0) return
        val now = (SystemClock.elapsedRealtime() / 1000L).toInt()
        val last = lastNotifiedAt[peerUserId]
        if (last != null && now - last < 1) return
        lastNotifiedAt[peerUserId] = now
        unreadPeer.value = peerUserId
    }

    /** The unread state shown for the conversation with [peerUserId]. */
    fun statusView(peerUserId: Int): Flow<ConversationStatus> =
        unreadCount.map { ConversationStatus(peerUserId, it) }

    data class ConversationStatus(val otherUserId: Int?, val unreadCount: Int)

    // endregion

    // region Frame parsing

    /** Null when the key is missing or explicitly null. */
    fun optLongOrNull(obj: JSONObject, key: String): Long? =
        if (obj.has(key) && !obj.isNull(key)) obj.optLong(key) else null

    /** A support frame as a message or a conversation status, with the support unread count. */
    fun parseEvent(obj: JSONObject, eventType: String): UnreadCountable? {
        val unread = obj.optInt("unread_count", 0)
        return if (eventType == "support.message") {
            val json = obj.optJSONObject("message") ?: return null
            val message = runCatching { supportMessageAdapter.fromJson(json.toString()) }.getOrNull() ?: return null
            SupportMessageState(message, unread)
        } else {
            val json = obj.optJSONObject("conversation") ?: return null
            val conversation = runCatching { supportConversationAdapter.fromJson(json.toString()) }.getOrNull() ?: return null
            SupportConversationState(conversation, unread)
        }
    }

    // endregion
}
