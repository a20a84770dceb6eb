/*
 * Keeps an audio room session going by launching background coroutines and by caching one session
 * record. Foreground events, role changes and kick recovery each start a job in their own slot,
 * and a launch method does nothing while its slot's job is still active. fetchSession serves that
 * single cache entry first through a tryLock fast path, then through a re-check under the mutex,
 * and only then invokes FetchZegoSessionCall and stores the result. reset cancels every job slot
 * and clears the cache.
 */
package app.lantaren

import android.app.Application
import android.os.SystemClock
import app.input.validation.RateLimiter
import app.cybeza.AudioSessionAdapter
import app.cybeza.RoomJoinHelper
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

class ZegoSessionManager(
    @JvmField val app: Application,
    val scope: CoroutineScope,
    @JvmField val rtcController: AudioSessionAdapter,
    val networkState: RoomJoinHelper,
) {
    /**
     * Each launch method checks isActive on its own slot, so at most one job per slot runs; reset
     * cancels all six slots and sets them to null.
     */
    var sessionJob: Job? = null
    var retryJob: Job? = null
    var kickCheckJob: Job? = null
    var timeoutJob: Job? = null
    var heartbeatJob: Job? = null
    var warmupJob: Job? = null

    @JvmField var active: Boolean = false
    /**
     * tryRefreshSession acts only while this is true, and a stale foreground sets it back to
     * false.
     */
    @JvmField var joined: Boolean = false

    /**
     * Holds elapsedRealtime from recordForegroundTime; while it is 0, isStale always returns
     * false.
     */
    var lastForegroundAt: Long = 0L
    /**
     * isStale can only report true while this is set, and onForeground clears it before it
     * schedules a refresh.
     */
    @JvmField var stalePollEnabled: Boolean = false
    var lastRole: String = "listener"
    /**
     * While this is true, scheduleDelayedRefresh returns without launching anything; kick recovery
     * and reset clear it.
     */
    var throttled: Boolean = false
    /**
     * onForeground consumes this flag only when not joined and not stale-polling, and then skips
     * the stale check.
     */
    var pendingKickRecovery: Boolean = false
    /** Times (elapsedRealtime) of the recent server-kick rejoins, oldest first (AudioSessionListener keeps the window). */
    val kickTimestamps = ArrayDeque<Long>()

    val limiter = RateLimiter(2)
    /**
     * Only fetchSession takes this lock around reads and writes of the cache fields below.
     */
    val mutex = Mutex()

    /**
     * Single cache entry whose key is both room ids, the trimmed stream key and the role reported
     * by the fetched result.
     */
    var cachedSession: LantaRenZegoSessionDto? = null
    var cachedSessionAt: Long = 0L
    var cachedIdA: Int = 0
    var cachedIdB: Int = 0
    var cachedStreamKey: String? = null
    var cachedRole: String = "listener"

    /**
     * Leaves early unless the helper is active, auto-enter is allowed and the controller's room
     * ids are positive and match the room key; the heartbeat starts before the room check.
     */
    fun onForeground(trigger: String) {
        if (RoomJoinHelper.isInactive() || !RoomJoinHelper.shouldAutoEnter()) return

        val refreshTrigger = "foreground:$trigger"
        VoiceSessionController.syncAudioSession(refreshTrigger)
        startHeartbeat()
        val roomId = VoiceSessionController.sessionWidth
        val idB = VoiceSessionController.sessionHeight
        if (roomId <= 0 || idB <= 0 || !RoomJoinHelper.matchesRoomKey(roomId, idB)) return

        val now = SystemClock.elapsedRealtime()
        if (pendingKickRecovery && !joined && !stalePollEnabled) {
            pendingKickRecovery = false
            throttled = false
            // Passes a delay of 0 and a timeout of 300000 ms, so the refresh job runs at once and
            // gets a five-minute limit.
            scheduleDelayedRefresh("foreground_after_server_kick:$trigger", delayMs = 0L, timeoutMs = 300000L)
            return
        }
        // Example: lastForegroundAt 10000 and now 40000 give 30000 ms, which is over the 25000 ms
        // limit, so the session is treated as stale and rejoined.
        if (isStale(now)) {
            val foregroundTrigger = "foreground_stale:$trigger"
            joined = false
            stalePollEnabled = false
            recordForegroundTime()
            scheduleDelayedRefresh(foregroundTrigger, delayMs = 0L, timeoutMs = 300000L)
        }
    }

    /**
     * Returns true when a role check is running or has just been launched, and false when there is
     * no room or session, the session is not joined, or the role equals lastRole. Example:
     * lastRole "listener" and a computed role " Speaker " become "speaker", so a VerifyRoleSession
     * job starts.
     */
    fun tryRefreshSession(trigger: String): Boolean {
        val roomId = VoiceSessionController.sessionWidth
        val idB = VoiceSessionController.sessionHeight
        val sessionId = VoiceSessionController.sessionId
        val rtcRole = VoiceSessionController.computeState().role.trim().lowercase()
        val normalizedRole = rtcRole.ifBlank { "listener" }
        if (roomId <= 0 || idB <= 0 || sessionId == null) return false
        if (
            RoomJoinHelper.isInactive() ||
            !RoomJoinHelper.shouldAutoEnter() ||
            !RoomJoinHelper.matchesRoomKey(roomId, idB) ||
            !joined ||
            lastRole == normalizedRole
        ) {
            return false
        }
        // An existing check counts as success, so callers get true without a second job.
        if (kickCheckJob?.isActive == true) return true

        kickCheckJob = scope.launch(Dispatchers.IO) { VerifyRoleSession(this@ZegoSessionManager, roomId, sessionId, normalizedRole, idB, trigger)() }
        return true
    }

    /**
     * Unlike the other schedulers, this one does not check shouldAutoEnter or matchesRoomKey
     * before it starts StartZegoLogin.
     */
    fun scheduleSessionPrefetch(trigger: String) {
        val roomId = VoiceSessionController.sessionWidth
        val idB = VoiceSessionController.sessionHeight
        val sessionId = VoiceSessionController.sessionId
        if (roomId <= 0 || idB <= 0 || sessionId == null || RoomJoinHelper.isInactive()) return
        if (retryJob?.isActive == true) return

        retryJob = scope.launch(Dispatchers.IO) { StartZegoLogin(this@ZegoSessionManager, roomId, idB, sessionId, trigger)() }
    }

    fun scheduleDelayedRefresh(trigger: String, delayMs: Long, timeoutMs: Long) {
        val roomId = VoiceSessionController.sessionWidth
        val idB = VoiceSessionController.sessionHeight
        val sessionId = VoiceSessionController.sessionId
        if (throttled || roomId <= 0 || idB <= 0 || sessionId == null) return
        if (RoomJoinHelper.isInactive() || !RoomJoinHelper.shouldAutoEnter() || !RoomJoinHelper.matchesRoomKey(roomId, idB)) return
        if (timeoutJob?.isActive == true) return

        timeoutJob = scope.launch(Dispatchers.IO, block = RtcSessionRetryCoroutine(delayMs, timeoutMs, this, roomId, idB, trigger, sessionId))
    }

    /**
     * Launches RtcWatchdogCoroutine into sessionJob, not into heartbeatJob.
     */
    fun startHeartbeat() {
        if (sessionJob?.isActive == true) return
        sessionJob = scope.launch(Dispatchers.IO, block = RtcWatchdogCoroutine(this))
    }

    /**
     * Launches RtcHeartbeatCoroutine into heartbeatJob.
     */
    fun startSessionMonitor() {
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = scope.launch(Dispatchers.IO, block = RtcHeartbeatCoroutine(this))
    }

    fun recordForegroundTime() {
        lastForegroundAt = SystemClock.elapsedRealtime()
    }

    fun isStale(now: Long): Boolean {
        if (!stalePollEnabled || lastForegroundAt <= 0L) return false
        val limit = 25000L
        // A negative gap, with now earlier than the stored time, is clamped to 0 so it never
        // counts as stale; the limit is strictly greater than 25000 ms.
        val inactiveTime = (now - lastForegroundAt).let { if (it >= 0L) it else 0L }
        return inactiveTime > limit
    }

    /**
     * Makes up to four attempts with waits of 0, 1000, 2000 and 4000 ms, 7000 ms of waiting in
     * all, and returns null after the last miss. It passes the reason argument as the second room
     * id to matchesRoomKey.
     */
    suspend fun fetchSessionWithRetries(tag: Int, id: Int, reason: Int, role: String): LantaRenZegoSessionDto? {
        val retryDelays = listOf(1000L, 2000L, 4000L)
        val waitSteps = listOf(0L).plus(retryDelays)
        
        // The first attempt runs at once; later ones wait and give up if the room or role has changed meanwhile
        for ((i, delayMs) in waitSteps.withIndex()) {
            if (i > 0) {
                delay(delayMs)
                if (RoomJoinHelper.isInactive() || !RoomJoinHelper.matchesRoomKey(tag, reason)) {
                    return null
                }
                val currentRole = VoiceSessionController.computeState().role.trim().lowercase().ifBlank { "listener" }
                if (currentRole != role) return null
            }
            
            // Flags value 32 sets neither bit 16 nor bit 64, so every attempt bypasses the cache
            // and has a 12000 ms timeout.
            val session = fetchSessionWithDefaults(
                tag = tag,
                id = id,
                session = VoiceSessionController.sessionLabel,
                role = role,
                flags = 32
            )
            // A session whose normalized role differs from the requested one counts as a miss and
            // leads to the next attempt.
            if (session != null && session.normalizedRole() == role) {
                return session
            }
            session?.normalizedRole()
        }
        return null
    }

    /**
     * Reads the cache without the mutex and uses a 300000 ms freshness window, far wider than
     * fetchSession's maxAgeMs. An age of 299999 ms hits and 300000 ms misses.
     */
    fun getCachedSession(tag: Int, id: Int, session: String?, role: String): LantaRenZegoSessionDto? {
        if (tag <= 0 || id <= 0) return null
        
        val cached = cachedSession
        if (cached == null || cachedIdA != tag || cachedIdB != id) return null
        
        val targetKey = session?.trim()
        if (cachedStreamKey != targetKey) return null

        val normalizedRole = role.trim().lowercase().ifBlank { "listener" }
        if (cachedRole != normalizedRole) return null
        
        val elapsed = SystemClock.elapsedRealtime() - cachedSessionAt
        return if (elapsed in 0L until 300000L) cached else null
    }

    suspend fun fetchSessionWithDefaults(
        tag: Int,
        id: Int,
        session: String?,
        role: String,
        flags: Int
    ): LantaRenZegoSessionDto? {
        // A clear bit 16 forces a refresh and a set bit 64 removes the timeout; the cache only
        // counts when the entry is younger than 1500 ms.
        val forceRefresh = (flags and 16) == 0
        val maxAgeMs = 1500L
        val timeoutMs = if ((flags and 64) != 0) 0L else 12000L
        return fetchSession(tag, id, session, role, forceRefresh, maxAgeMs, timeoutMs)
    }

    suspend fun fetchSession(
        roomId: Int,
        idB: Int,
        rawSession: String?,
        rawRole: String,
        forceRefresh: Boolean,
        maxAgeMs: Long,
        timeoutMs: Long
    ): LantaRenZegoSessionDto? {
        if (roomId <= 0 || idB <= 0) return null
        val now = SystemClock.elapsedRealtime()
        val session = rawSession?.trim()
        val normalizedRole = rawRole.trim().lowercase().ifBlank { "listener" }

        // Fast path that never waits for the lock. The cache is only a hit when room ids, trimmed stream key
        // and normalized role all match and the entry is younger than maxAgeMs. A negative age
        // fails the range test.
        if (!forceRefresh && mutex.tryLock()) {
            try {
                val cached = cachedSession
                if (cached != null && cachedIdA == roomId && cachedIdB == idB && 
                    cachedStreamKey == session && cachedRole == normalizedRole) {
                    val age = now - cachedSessionAt
                    if (age in 0L until maxAgeMs) return cached
                }
            } finally {
                mutex.unlock()
            }
        }

        // Slow path: the caller waits here for the lock, so at most one fetch runs per manager at
        // a time.
        mutex.lock()
        try {
            // Check the cache again, another caller may have filled it while this one waited for the lock
            val lockedNow = SystemClock.elapsedRealtime()
            cachedSession?.let { cached ->
                if (!forceRefresh && cachedIdA == roomId && cachedIdB == idB && 
                    cachedStreamKey == session && cachedRole == normalizedRole) {
                    val age = lockedNow - cachedSessionAt
                    if (age in 0L until maxAgeMs) return cached
                }
            }
            
            // Receives both the raw session string and its trimmed form.
            val block = FetchZegoSessionCall(roomId, idB, rawSession, normalizedRole, this, session)
            // If the timeout passes, the result is null and the earlier cache entry stays as it
            // was.
            val result = if (timeoutMs > 0) {
                withTimeoutOrNull(timeoutMs) { FetchZegoSessionRunner(block)() }
            } else {
                block.invoke()
            }

            if (result != null) {
                val publishEnabled = result.publish_enabled
                val streamId = result.zego_stream_id
                @Suppress("UNUSED_VARIABLE")
                val hasValidStream = streamId?.isNotBlank() == true
                val appId = result.zego_app_id
                val token = result.zego_token
                
                val validToken = token.isNotBlank()

                // The stored role comes from the result, not from the request, so a later lookup
                // hits only if the server's role matches the requested one.
                cachedSession = result
                cachedSessionAt = SystemClock.elapsedRealtime()
                cachedIdA = roomId
                cachedIdB = idB
                cachedStreamKey = session
                cachedRole = result.normalizedRole()
            }
            return result
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Leaves joined, active, pendingKickRecovery, lastRole, lastForegroundAt and kickTimestamps
     * untouched; only jobs, throttling and the cache are reset.
     */
    fun reset() {
        sessionJob?.cancel()
        sessionJob = null
        heartbeatJob?.cancel()
        heartbeatJob = null
        retryJob?.cancel()
        retryJob = null
        kickCheckJob?.cancel()
        kickCheckJob = null
        timeoutJob?.cancel()
        timeoutJob = null
        warmupJob?.cancel()
        warmupJob = null
        throttled = false
        cachedSession = null
        cachedSessionAt = 0L
        cachedIdA = 0
        cachedIdB = 0
        cachedStreamKey = null
        cachedRole = "listener"
    }
}
