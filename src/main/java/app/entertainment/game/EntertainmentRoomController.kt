/*
 * Runs the game layer of a voice room. It keeps the last server game state for the room, maps that
 * state's status to a phase (off, lobby, playing) and a UI mode (off, minimized, expanded), and
 * then moves the SUD game session, the seat strip, the ripple and hearts overlays and the footer
 * bubble to match. State comes from fetchGameState, which takes a mutex, reuses a young cached
 * copy and falls back to it when offline or on failure. It then goes through refreshGameState or
 * cacheGameState, and updateGameState hands it to ApplyGameStateJob on the main thread. Manual
 * minimize and expand choices are tied to a stateSignature, so they last only while the same
 * session keeps running. Callers of awaitGameReady wait in pendingCallbacks until
 * flushPendingCallbacks sees isBlockingState hold; setUiMode and ensureSudController do nothing to
 * views until the view fields have been set.
 */
package app.entertainment.game

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.voice.room.VoiceMemberCache
import app.image.AvatarImages
import cache.RequestCoalescer
import app.games.registry.GameRegistry
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.ui.accessibility.AccessibleImageView
import com.solvifen.app.feature.voice.CpHeartsOverlayView
import com.solvifen.app.feature.voice.VoiceRippleOverlayView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.network2.NetworkMonitor
import app.log.EventLog
import errors.NetworkErrors
import retrofit2.HttpException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import modes.ExpandedModeHelper
import repository.EntertainmentRepository
import app.voice.ripple.LantaRenRippleOverlays
import app.voice.seat.RoomMode
import app.game.SudGameManager
import app.animation2.SeatRowAnimator
import app.animation2.TransformSnapshot

/**
 * The host supplies the activity, the coroutine scope, the room and user ids and the seat
 * callbacks. The view fields below start as null and have to be assigned before the layout methods
 * act.
 */
class EntertainmentRoomController(val host: SeatDeps) {

    var uiMode: EntertainmentUiMode = EntertainmentUiMode.OFF
    var phase: EntertainmentPhase = EntertainmentPhase.OFF
    /**
     * Written by the SUD session callback set up in ensureSudController, and set back to -1 on
     * reset or when the mode goes off. The code reads 1 or more as a started game, and reads 2 as
     * both minimize-allowed and not blocking.
     */
    var sudState: Int = -1
    /**
     * True when GameRegistry knows the provider and game pair. Together with phase LOBBY it counts
     * as playing, and it hides the footer bubble in minimized mode.
     */
    var cardActive: Boolean = false

    /**
     * Game-side user id last pushed to the SUD session, so that syncSudUser calls setUserId only
     * when the id changes. It goes back to 0 when a game turns off.
     */
    private var sudUserId: Int = 0
    /**
     * Set from the host/admin check in setGameState and onSeatUserChanged. It gates the lobby
     * badge in setUiMode.
     */
    var onSeat: Boolean = false

    /**
     * When armed, setGameState keeps the game minimized, but only while the state's signature
     * matches minimizeSignature. A null or blank signature is filled in from the next state that
     * has one.
     */
    private var minimizeArmed: Boolean = false
    private var minimizeSignature: String? = null
    /**
     * Mirror of the minimize pair, armed by onRoomShown. While the signature matches, setGameState
     * counts it as a reason to expand.
     */
    private var expandArmed: Boolean = false
    private var expandSignature: String? = null

    /**
     * Key of a first load that is being delayed. The delayed coroutine loads only if this still
     * equals its key, so a newer key, or clearing it to null, stops that load.
     */
    internal var pendingLoadKey: String? = null
    /**
     * Together with lastLoadMs, this suppresses a repeat of the same load key within 1500 ms. A
     * blank value means nothing has been loaded yet, which brings in the start-up delay.
     */
    private var lastLoadKey: String = ""
    private var lastLoadMs: Long = -1L

    var seatItems: List<Any?> = emptyList()
    /**
     * Saved visibility and alpha of the overlays that expanded mode hides. While this list is not
     * empty the overlays count as hidden, so hiding a second time does not overwrite the saved
     * originals.
     */
    private var suppressedViews: List<SuppressedViewState> = emptyList()

    var gameState: EntertainmentGameStateDto? = null
    private val loadMutex = Mutex()
    private val fetchCoalescer = RequestCoalescer<Int, EntertainmentGameStateDto?>(2)
    /**
     * Time from elapsedRealtime when gameState was last stored. fetchGameState returns the cached
     * state only while now minus this time lies in 0 until maxAgeMs.
     */
    private var lastStateUpdateMs: Long = -1L
    /**
     * Together with lastRoomId, this is the throttle for hydrateThrottled.
     */
    var lastSyncMs: Long = -1L
    private var lastRoomId: Int = 0
    private var lastHydrateRequestMs: Long = 0L
    /**
     * Key of the last applied state and when it was applied. updateGameState skips the same key
     * for 1500 ms after that time.
     */
    private var lastHydrateKey: String = ""
    private var lastHydrateKeyMs: Long = -1L
    /**
     * The first SUD load waits until 2500 ms have passed since this instant.
     */
    private val createdMs = SystemClock.elapsedRealtime()

    @JvmField internal var sudSession: SudGameManager? = null
    /**
     * Deferreds from awaitGameReady. The list is its own lock, because flush and add can run from
     * different coroutines.
     */
    private val pendingCallbacks = ArrayList<CompletableDeferred<Unit>>()
    /**
     * Original translationZ of the hearts target, captured on the first elevate and restored on
     * the next un-elevate. A null value means the target is not elevated.
     */
    private var cardElevation: Float? = null
    /**
     * Limits overlay refreshes to one posted run per animation frame.
     */
    private var overlayRefreshPending: Boolean = false
    /**
     * Original constraint values of the side panel, captured once so that non-SUD mode can restore
     * them.
     */
    private var savedLayoutParams: GameLpSnapshot? = null
    /**
     * Original translationZ of each ripple view that setRippleShadow lowered. Only the views in
     * this map are restored.
     */
    private val savedElevations = LinkedHashMap<View, Float>()

    var seatRowAnimator: SeatRowAnimator? = null
    var expandedContainer: FrameLayout? = null
    var sidePanel: FrameLayout? = null
    var headerView: View? = null
    var rippleLeftIcon: ImageView? = null
    var rippleRightIcon: ImageView? = null
    var footerView: View? = null
    var seatList: RecyclerView? = null
    internal var seatAdapter: SeatAdapter? = null
    var insetsHelper: ExpandedModeHelper? = null
    var avatarImageLoader: GameIconLoader? = null

    /**
     * If a game phase is already running, this re-arms expand with the current signature, so the
     * game reopens expanded and stays that way while the same session runs. It then starts a SUD
     * load for the cached state and refreshes from the server without force, so a state younger
     * than 2000 ms is reused.
     */
    fun onRoomShown() {
        if (phase != EntertainmentPhase.OFF) {
            clearMinimizeArmed()
            expandArmed = true
            expandSignature = stateSignature(gameState)
            setUiMode(EntertainmentUiMode.EXPANDED, isGamePlaying())
        }
        val active = getActiveGameState()
        if (active != null) {
            val container = getOverlayContainer()
            host.scope.launch { loadSudGame(active, container) }
        }
        val roomId = host.activeRoomIdProvider()
        if (roomId <= 0) return
        host.scope.launch {
            refreshGameState(fetchGameState(roomId), false)
        }
    }

    /**
     * Example: with phase LOBBY, the result is true only when cardActive is true; phase PLAYING is
     * always true.
     */
    fun isGamePlaying(): Boolean = phase == EntertainmentPhase.PLAYING || (cardActive && phase == EntertainmentPhase.LOBBY)

    /**
     * The container is shown again only when a game view exists. runCatching swallows any view
     * error.
     */
    fun onRoomResumed() {
        if (uiMode != EntertainmentUiMode.OFF) {
            logRoomEvent("room_resumed", "sud=${if (sudSession != null) 1 else 0}")
        }
        runCatching {
            val sud = sudSession
            if (sud?.gameView != null) sud.gameViewContainer.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, so resuming does not need a relayout.
     */
    fun onRoomPaused() {
        if (uiMode != EntertainmentUiMode.OFF) {
            logRoomEvent("room_paused", "sud=${if (sudSession != null) 1 else 0}")
        }
        runCatching { sudSession?.gameViewContainer?.visibility = View.INVISIBLE }
    }

    /**
     * Refused unless the game is playing, SUD reports state 2, or a registered game is in the
     * lobby. Otherwise this drops any expand arming and arms minimize with the current signature,
     * so later states of the same session stay minimized.
     */
    fun minimize() {
        if (phase != EntertainmentPhase.PLAYING && sudState != 2 && !isGamePlaying()) {
            logRoomEvent("minimize_refused", "reason=not_playing")
            return
        }
        expandArmed = false
        expandSignature = null
        minimizeArmed = true
        minimizeSignature = stateSignature(gameState)
        setUiMode(EntertainmentUiMode.MINIMIZED, false)
    }

    // Supplies the hearts overlay with the avatar view of a seat inside the strip.
    private fun stripSeatAvatar(seatNumber: Int): View? {
        val strip = seatList ?: return null
        for (index in 0 until strip.childCount) {
            val child = strip.getChildAt(index) ?: continue
            if (child.getTag(2131364372) == seatNumber) return child.findViewById(2131364372)
        }
        return null
    }

    /**
     * Skips when the room is the same and the last sync was 0 to 15000 ms ago. Example: room 7
     * synced at t=10000 is skipped at t=20000 and runs again at t=26000. A negative difference
     * also passes.
     */
    fun hydrateThrottled(roomId: Int) {
        if (roomId <= 0) return
        val now = SystemClock.elapsedRealtime()
        if (roomId == lastRoomId && (now - lastSyncMs).let { it in 0L..15_000L }) return
        lastRoomId = roomId
        lastSyncMs = now
        scheduleHydrate(roomId, 1500L)
    }

    /**
     * Drops any state from another room first, then forces a fetch. The coalesce window lets a
     * recent request for this room be shared, and the result goes through cacheGameState.
     */
    fun scheduleHydrate(roomId: Int, coalesceWindowMs: Long) {
        if (roomId <= 0) return
        clearIfRoomChanged(roomId)
        host.scope.launch {
            cacheGameState(fetchGameState(roomId, force = true, coalesceWindowMs = coalesceWindowMs))
        }
    }

    /**
     * Resets when the cached state belongs to another room, or when no state is cached but any
     * phase, mode or SUD state is still set. Example: gameState is null with phase LOBBY, called
     * with 9: null != 9, so it resets.
     */
    fun clearIfRoomChanged(roomId: Int) {
        if (roomId <= 0) { reset(); return }
        val old = gameState
        val hasForeignState = old?.room_id != roomId && (old != null || phase != EntertainmentPhase.OFF || uiMode != EntertainmentUiMode.OFF || sudState != -1)
        if (hasForeignState) reset()
    }

    /**
     * Adds the room, mode, phase, provider, game, card flag and SUD state to every event, so each
     * line in the game log describes itself.
     */
    fun logRoomEvent(event: String, detail: String) {
        val active = gameState
        val roomId = host.activeRoomIdProvider()
        val suffix = buildString {
            append(detail)
            append(" room=").append(roomId)
            append(" mode=").append(uiMode.name)
            append(" status=").append(phase.name)
            append(" provider=").append(active?.provider ?: "-")
            append(" game=").append(active?.game_id ?: "-")
            append(" card=").append(if (cardActive) 1 else 0)
            append(" sud_state=").append(sudState)
        }
        EventLog.log("game", event, suffix)
    }

    /**
     * Clears every cache and dedupe key, so the next fetch, hydrate and load are not suppressed.
     * It does not change uiMode or cardActive. With gameState null, isBlockingState is true, so
     * the flush releases every waiter.
     */
    fun reset() {
        gameState = null
        lastStateUpdateMs = -1L
        lastSyncMs = -1L
        lastRoomId = 0
        lastHydrateRequestMs = 0L
        lastHydrateKey = ""
        lastHydrateKeyMs = -1L
        pendingLoadKey = null
        lastLoadKey = ""
        lastLoadMs = -1L
        onSeat = false
        phase = EntertainmentPhase.OFF
        sudState = -1
        clearMinimizeArmed()
        expandArmed = false; expandSignature = null
        host.runOnUiThread { disableSudFeatures() }
        flushPendingCallbacks()
    }

    fun clearMinimizeArmed() { minimizeArmed = false; minimizeSignature = null }

    // True when nothing has to wait for the SUD game to become ready.
    fun isBlockingState(): Boolean {
        // Example: provider " SUD", status "lobby", phase LOBBY and sudState 1 give false, so
        // waiters keep waiting. When sudState becomes 2, the result turns true.
        val stateVal = gameState?.provider?.let { it.trim().lowercase() } ?: ""
        val statusVal = gameState?.status?.let { it.trim().lowercase() } ?: ""
        return stateVal != "sud" || statusVal == "off" || phase == EntertainmentPhase.PLAYING || sudState == 2
    }

    fun disableSudFeatures() { sudSession?.reset() }

    /**
     * A null state is ignored. Without a logged-in user (id 0 or less) the state is stored but not
     * applied. Game audio is muted only when asked and the user is not among the players.
     */
    suspend fun refreshGameState(dto: EntertainmentGameStateDto?, muteIfNotPlayer: Boolean) {
        if (dto == null) return
        gameState = dto
        lastStateUpdateMs = SystemClock.elapsedRealtime()
        val userId = host.currentUserIdProvider()
        if (userId <= 0) return
        val isHost = host.isCurrentUserHostOrAdmin(userId)
        updateGameState(dto, userId, isHost)
        if (muteIfNotPlayer && userId !in dto.players_user_ids) {
            disableGameAudio()
        }
    }

    suspend fun updateGameState(dto: EntertainmentGameStateDto, userId: Int, isHost: Boolean) {
        // The key covers room, provider, game, status, start, user, role and the player list, so
        // any change to one of them passes the dedupe.
        val key = buildString {
            append(dto.room_id)
            append("|").append(dto.provider.trim().lowercase())
            append("|").append(dto.game_id.trim())
            append("|").append(dto.status.trim().lowercase())
            append("|").append(dto.started_at)
            append("|").append(userId)
            append("|").append(if (isHost) 1 else 0)
            append("|").append(dto.players_user_ids.joinToString(","))
        }
        val now = SystemClock.elapsedRealtime()
        // The same key within 1500 ms of its last apply is dropped. A negative difference is not
        // treated as a repeat.
        if (key == lastHydrateKey && (now - lastHydrateKeyMs).let { it in 0L..1500L }) return
        withContext(Dispatchers.Main) {
            ApplyGameStateJob(this@EntertainmentRoomController, dto, userId, isHost, key).execute()
        }
    }

    /**
     * Records the key as applied, and updateGameState compares against it.
     */
    fun applyGameState(dto: EntertainmentGameStateDto, userId: Int, isHost: Boolean, key: String) {
        lastHydrateKey = key
        lastHydrateKeyMs = SystemClock.elapsedRealtime()
    }

    /**
     * Raises the hearts target to one above the seat list (36 when there is no list) and lets the
     * hearts overlay find avatars inside the strip. Un-elevating puts back the saved z, removes
     * the override and posts a redraw so the hearts move back to their default anchors.
     */
    fun setStripElevated(elevated: Boolean) {
        val activity = host.activity
        val hearts = activity.findViewById<CpHeartsOverlayView>(2131362570) ?: return
        val target: View = activity.findViewById<View>(2131362569) ?: hearts
        if (elevated) {
            if (cardElevation == null) cardElevation = target.translationZ
            target.translationZ = (seatList?.translationZ ?: 35f) + 1f
            if (hearts.seatAvatarOverride == null) hearts.seatAvatarOverride = ::stripSeatAvatar
        } else {
            cardElevation?.let { target.translationZ = it }
            cardElevation = null
            if (hearts.seatAvatarOverride != null) { hearts.seatAvatarOverride = null; hearts.post { hearts.invalidate() } }
        }
    }

    fun setGameState(state: EntertainmentGameStateDto, userId: Int, isHost: Boolean) {
        val status = state.status?.trim()?.lowercase()
        // Example: "Pending" maps to PLAYING, "waiting" to LOBBY, and any other value or null to
        // OFF.
        val mapped = when (status) { "playing", "pending" -> EntertainmentPhase.PLAYING; "lobby", "waiting" -> EntertainmentPhase.LOBBY; else -> EntertainmentPhase.OFF }
        val provider = state.provider.trim().lowercase()
        val gameId = state.game_id.trim().lowercase()
        val playing = userId in state.players_user_ids
        val hasCard = GameRegistry.find(provider, gameId) != null
        // When a registered game moves from lobby to playing for one of its players, a minimize
        // made in the lobby is dropped, so the game opens.
        if (hasCard && playing && phase == EntertainmentPhase.LOBBY && mapped == EntertainmentPhase.PLAYING) clearMinimizeArmed()
        cardActive = hasCard
        // A manual minimize or expand only sticks while the same game session keeps running.
        var keepMinimized = false
        // Signature check: an unset armed signature adopts the new one and keeps minimized; a
        // different signature disarms; an equal one keeps minimized. A blank signature (off
        // status, or a missing provider or game) also disarms.
        if (minimizeArmed) {
            val signature = stateSignature(state)
            if (!signature.isBlank()) {
                val armed = minimizeSignature
                if (armed.isNullOrBlank()) {
                    minimizeSignature = signature
                    keepMinimized = true
                } else if (armed != signature) {
                    clearMinimizeArmed()
                } else {
                    keepMinimized = true
                }
            } else {
                clearMinimizeArmed()
            }
        }
        var keepExpanded = false
        if (expandArmed) {
            val signature = stateSignature(state)
            if (!signature.isBlank()) {
                val armed = expandSignature
                if (armed.isNullOrBlank()) {
                    expandSignature = signature
                    keepExpanded = true
                } else if (armed != signature) {
                    expandArmed = false
                    expandSignature = null
                } else {
                    keepExpanded = true
                }
            } else {
                expandArmed = false
                expandSignature = null
            }
        }
        // Players, hosts and an armed expand want the expanded view; other viewers get minimized
        // while the game is playing.
        val wantsExpanded = playing || isHost || keepExpanded
        onSeat = isHost
        phase = mapped
        // OFF hides everything. LOBBY expands unless a minimize is kept, and allows minimize only
        // for a registered game. PLAYING expands only for someone who wants it and has no kept
        // minimize. Example: a viewer who is not a player, not a host and not armed gets
        // MINIMIZED.
        when (mapped) {
            EntertainmentPhase.OFF -> setUiMode(EntertainmentUiMode.OFF, false)
            EntertainmentPhase.LOBBY -> setUiMode(if (keepMinimized) EntertainmentUiMode.MINIMIZED else EntertainmentUiMode.EXPANDED, hasCard)
            EntertainmentPhase.PLAYING ->
                setUiMode(if (!keepMinimized && wantsExpanded) EntertainmentUiMode.EXPANDED else EntertainmentUiMode.MINIMIZED, true)
        }
        // Called again here because setUiMode returns before its own refresh when any view field
        // is unset.
        if (uiMode == EntertainmentUiMode.MINIMIZED) refreshLayoutMinimized()
        // A move to PLAYING makes isBlockingState true, so waiters are released here.
        flushPendingCallbacks()
    }

    suspend fun fetchGameState(roomId: Int, force: Boolean = false, maxAgeMs: Long = 2000L, coalesceWindowMs: Long = 0L): EntertainmentGameStateDto? {
        if (roomId <= 0) return null
        val startedMs = SystemClock.elapsedRealtime()
        val cached = gameState
        // Fast path without the lock. Example: with maxAgeMs 2000, a state for this room stored
        // 500 ms ago is returned. force skips this check.
        if (!force && cached != null && cached.room_id == roomId && (startedMs - lastStateUpdateMs).let { it in 0L until maxAgeMs }) return cached
        return loadMutex.withLock {
            val now = SystemClock.elapsedRealtime()
            val current = gameState
            // Checked again under the lock, because another caller may have stored a fresh state
            // while this one waited.
            if (!force && current != null && current.room_id == roomId && (now - lastStateUpdateMs).let { it in 0L until maxAgeMs }) {
                return@withLock current
            }
            // When offline, this logs a breadcrumb and returns the cached state for this room, or
            // null, without going to the network.
            if (!NetworkMonitor.isOnline()) {
                val message = "entertainment hydrate skipped stage=fetch_state roomId=$roomId force=$force reason=offline"
                val trimmed = message.trim()
                if (trimmed.isNotEmpty()) {
                    runCatching { FirebaseCrashlytics.getInstance().log(trimmed) }
                }
                return@withLock if (current != null && current.room_id == roomId) current else null
            }
            try {
                // The fetch goes through the coalescer keyed by room id, with a lower time bound
                // of startedMs minus the coalesce window. Cancellation is rethrown so that
                // coroutine cancellation still propagates.
                fetchCoalescer.fetch(roomId, startedMs - coalesceWindowMs) { EntertainmentRepository.fetchState(roomId) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logHydrateFailure(roomId, force, "fetch_state", e)
                // A failed fetch falls back to the cached state for the same room, so callers keep
                // what they had.
                if (current != null && current.room_id == roomId) current else null
            }
        }
    }

    /**
     * Always writes to logcat and adds a Crashlytics breadcrumb. A non-fatal report is recorded
     * only for a forced fetch of the active room that is not transient, not a 401 and not caused
     * by a cancellation.
     */
    fun logHydrateFailure(roomId: Int, force: Boolean, stage: String, error: Exception) {
        val activeRoomId = runCatching { host.activeRoomIdProvider() }.getOrDefault(0)
        val traceId = runCatching { host.ensureTraceId(roomId) }.getOrDefault("")
        val state = gameState?.takeIf { it.room_id == roomId }
        val transient = NetworkErrors.isTransient(error)
        val message = buildString {
            append("entertainment hydrate failed stage=$stage roomId=$roomId activeRoomId=")
            append(activeRoomId)
            append(" force=").append(force)
            if (transient) append(" transient=true")
            if (!traceId.isBlank()) append(" traceId=$traceId")
            if (state != null) {
                append(" cachedStatus=${state.status}")
                append(" cachedProvider=${state.provider}")
                append(" cachedGameId=${state.game_id}")
            }
        }
        Log.w("LantaRenEntertainment", message, error)
        val trimmed = message.trim()
        if (trimmed.isNotEmpty()) {
            runCatching { FirebaseCrashlytics.getInstance().log(trimmed) }
        }
        // Looks at no more than 8 levels of the cause chain, so a long or circular chain still
        // ends.
        val isUnauthorized = generateSequence<Throwable>(error) { it.cause }.take(8)
            .any { (it as? HttpException)?.code() == 401 }
        if (!force || roomId != activeRoomId || transient || isUnauthorized) return
        val report = IllegalStateException(message, error)
        // Cancellations are not failures worth reporting.
        var cause: Throwable? = report
        var depth = 0
        while (cause != null && depth < 8) {
            if (cause is CancellationException) return
            cause = cause.cause
            depth++
        }
        runCatching { FirebaseCrashlytics.getInstance().recordException(report) }
    }

    /** The room's overlay views over the game area, which an expanded game hides and a dragged minimized game stays below. */
    val overlayStates: List<View>
        get() = OVERLAY_VIEW_IDS.mapNotNull { host.activity.findViewById<View>(it) }

    /**
     * Hiding saves each view's state and then sets alpha 0 and GONE. Showing restores the saved
     * values and empties the list; a repeated call in either direction does nothing.
     */
    fun toggleOverlayViews(hide: Boolean) {
        if (hide) {
            if (suppressedViews.isEmpty()) {
                val saved = ArrayList<SuppressedViewState>()
                for (view in overlayStates) {
                    saved.add(SuppressedViewState(view, view.visibility, view.alpha))
                }
                suppressedViews = saved
                for (entry in saved) {
                    entry.view.alpha = 0f
                    entry.view.visibility = View.GONE
                }
            }
        } else if (suppressedViews.isNotEmpty()) {
            for (entry in suppressedViews) {
                entry.view.alpha = entry.alpha
                entry.view.visibility = entry.visibility
            }
            suppressedViews = emptyList()
        }
    }

    fun updateOnGameSeat(state: EntertainmentGameStateDto, userId: Int) {
        if (userId <= 0 || state.room_id <= 0) return
        val status = state.status.trim().lowercase()
        // The user counts as on a game seat only when the status is not "off" and the user is in
        // the player list.
        host.setOnGameSeat(status != "off" && userId in state.players_user_ids)
    }

    /**
     * If the hearts overlay currently anchors to the strip, it is refreshed. Each visible strip
     * child tagged with a seat number becomes the anchor of that seat's ripple, with a relayout
     * only when the anchor changes. Errors are swallowed so a binding failure does not break the
     * room.
     */
    fun bindRippleOverlays() {
        val strip = seatList ?: return
        if (strip.visibility != View.VISIBLE) return
        try {
            val hearts = host.activity.findViewById<CpHeartsOverlayView>(2131362570)
            if (hearts != null && hearts.seatAvatarOverride != null) hearts.refresh()
        } catch (e: Exception) {
        }
        val overlays = host.rippleOverlaysProvider() ?: return
        // The strip has no children yet, so this tries again after the next layout pass.
        if (strip.childCount <= 0) {
            strip.post { bindRippleOverlays() }
            return
        }
        try {
            val bound = LinkedHashSet<Int>()
            for (index in 0 until strip.childCount) {
                val child = strip.getChildAt(index) ?: continue
                val seat = child.getTag(2131364372) as? Int ?: continue
                val ripple = rippleOverlayAt(overlays, seat) ?: continue
                val avatar = child.findViewById<View>(2131364372) ?: continue
                bound.add(seat)
                if (ripple.anchorView != avatar) {
                    ripple.anchorView = avatar
                    ripple.relayout()
                }
                ripple.setDrawingEnabled(true)
            }
            // Seats 1 to 25, the range rippleOverlayAt covers. Ripples for seats not visible in
            // the strip stop drawing.
            for (seat in 1 until 26) {
                val ripple = rippleOverlayAt(overlays, seat)
                if (ripple != null && !bound.contains(seat)) ripple.setDrawingEnabled(false)
            }
        } catch (e: Exception) {
        }
    }

    fun syncSudUser(userId: Int) {
        val sud = sudSession ?: return
        // A result of 0 or less is ignored, and an unchanged id is not sent again.
        val gameUserId = computeSeatNumber(userId)
        if (gameUserId > 0 && gameUserId != sudUserId) {
            sudUserId = gameUserId
            runCatching { sud.setUserId(gameUserId.toString()) }
        }
    }

    /**
     * A null state only flushes waiters. A state for another room than the active one wipes
     * everything through reset instead of being stored.
     */
    fun cacheGameState(state: EntertainmentGameStateDto?) {
        if (state != null) {
            val roomId = host.activeRoomIdProvider()
            if (roomId > 0 && state.room_id != roomId) {
                reset()
                return
            }
            gameState = state
            lastStateUpdateMs = SystemClock.elapsedRealtime()
        }
        flushPendingCallbacks()
    }

    /**
     * Copies and clears under the lock, then completes the deferreds outside it, so no waiter's
     * continuation runs while the lock is held.
     */
    fun flushPendingCallbacks() {
        if (isBlockingState()) {
            val callbacks: List<CompletableDeferred<Unit>>
            synchronized(pendingCallbacks) {
                if (pendingCallbacks.isEmpty()) return
                callbacks = pendingCallbacks.toList()
                pendingCallbacks.clear()
            }
            callbacks.forEach { it.complete(Unit) }
        }
    }

    // Suspends until the SUD game is ready, at most for the given time.
    suspend fun awaitGameReady(timeoutMs: Long) {
        // Returns at once for a non-SUD game or an off status. The blocking check runs again
        // inside the lock, so a flush that happens between the check and the add is not missed.
        val state = gameState
        val provider = state?.provider?.trim()?.lowercase() ?: ""
        val status = state?.status?.trim()?.lowercase() ?: ""
        if (provider != "sud" || status == "off") return
        if (isBlockingState()) return
        val ready = CompletableDeferred<Unit>()
        synchronized(pendingCallbacks) {
            if (isBlockingState()) ready.complete(Unit) else pendingCallbacks.add(ready)
        }
        try {
            // A timeout simply returns, because withTimeoutOrNull does not throw. The finally
            // block removes the deferred either way.
            withTimeoutOrNull(timeoutMs) { ready.await() }
        } finally {
            synchronized(pendingCallbacks) { pendingCallbacks.remove(ready) }
        }
    }

    /**
     * Created only once, and only when both the expanded container and the side panel exist. Its
     * callbacks write sudState and add session events to the room log.
     */
    fun ensureSudController() {
        if (sudSession == null) {
            val container = expandedContainer ?: return
            val panel = sidePanel ?: return
            // The game area starts hidden; a game already shown (expanded or minimised) keeps its mode.
            if (uiMode == EntertainmentUiMode.OFF) setUiMode(EntertainmentUiMode.OFF, false)
            sudSession = SudGameManager(
                host.activity, host.scope, container, panel,
                { state: Int -> sudState = state },
                { event: String -> logRoomEvent("event", event) }
            )
        }
    }

    fun setSelfMicrophone(isOn: Boolean, isDisabled: Boolean) {
        val sud = sudSession ?: return
        // Sends nothing when both flags are unchanged. Otherwise it stores them and sends them to
        // the game as a small JSON payload.
        if (sud.micOn == isOn && sud.micDisabled == isDisabled) return
        sud.micOn = isOn; sud.micDisabled = isDisabled
        sud.notifyState("app_common_self_microphone", """{"isOn":$isOn,"isDisabled":$isDisabled}""")
    }

    /**
     * A room id of 0 or less means the active room is unknown, and the cached state is returned as
     * it is.
     */
    fun getActiveGameState(): EntertainmentGameStateDto? {
        val active = gameState ?: return null
        val roomId = host.activeRoomIdProvider()
        if (roomId > 0 && active.room_id != roomId) return null
        return active
    }

    /**
     * Uses the game user id when the room's member cache lists it. Otherwise it makes sure the
     * seat user exists and returns userId for a host or admin. Example: game id 0, and userId 40
     * is host: returns 40; not host: returns 0.
     */
    fun computeSeatNumber(userId: Int): Int {
        val roomId = host.activeRoomIdProvider()
        val gameUserId = host.gameUserIdProvider() ?: 0
        var listed = false
        if (gameUserId > 0 && roomId > 0) {
            try {
                listed = VoiceMemberCache.getMemberState(roomId).value.any { it.user.user_id == gameUserId }
            } catch (e: Exception) {
            }
        }
        if (gameUserId <= 0 || !listed) {
            host.ensureSeatUser(userId)
            if (host.isCurrentUserHostOrAdmin(userId) && userId > 0) return userId
        }
        return gameUserId
    }

    /**
     * Each setting is wrapped separately, so one failure does not skip the others.
     */
    fun disableGameAudio() {
        runCatching { sudSession?.setMicOpen(false) }
        runCatching { sudSession?.setSoundOn(false) }
        runCatching { sudSession?.setMusicOn(false) }
    }

    fun getOverlayContainer(): FrameLayout {
        return sidePanel ?: host.activity.findViewById<FrameLayout>(2131365722)
    }

    /**
     * The field is updated and ripples stop drawing before the view checks. A mode change
     * therefore sticks even when the views are not ready yet.
     */
    fun setUiMode(mode: EntertainmentUiMode, allowed: Boolean) {
        val was = uiMode
        if (was != mode) {
            logRoomEvent("ui_mode", "from=${was.name} to=${mode.name} allow_minimize=${if (allowed) 1 else 0}")
        }
        uiMode = mode
        if (was != mode) {
            val overlays = host.rippleOverlaysProvider()
            if (overlays != null) {
                try {
                    for (ripple in overlays.rippleViews) ripple.setDrawingEnabled(false)
                } catch (e: Exception) {
                }
            }
        }
        // Without any one of these views, the layout part is skipped entirely.
        val h = seatRowAnimator ?: return
        val c = expandedContainer ?: return
        val panel = sidePanel ?: return
        val header = headerView ?: return
        val footer = footerView ?: return
        val minimizeButton = rippleLeftIcon ?: return
        val lobbyBadge = rippleRightIcon ?: return
        when (mode) {
            // OFF also drops both manual arms and the SUD state, restores the row transforms,
            // shows the overlays again and clears the bubble image.
            EntertainmentUiMode.OFF -> {
                clearMinimizeArmed(); expandArmed = false; expandSignature = null
                sudState = -1
                h.restore(); applyOverlayLayout(false); toggleOverlayViews(false); setRippleShadow(false)
                c.visibility = View.INVISIBLE; panel.visibility = View.GONE; header.visibility = View.GONE
                footer.visibility = View.GONE
                (footer as? ImageView)?.let { avatarImageLoader?.clearImage(it) }
            }
            EntertainmentUiMode.MINIMIZED -> {
                h.restore(); applyOverlayLayout(false); toggleOverlayViews(false); setRippleShadow(false)
                c.visibility = View.INVISIBLE; panel.visibility = View.GONE; header.visibility = View.GONE
                // The footer bubble appears only when no registered card is active.
                footer.visibility = if (cardActive) View.GONE else View.VISIBLE
                refreshLayoutMinimized()
            }
            EntertainmentUiMode.EXPANDED -> {
                val card = h.cardRow; val strip = h.stripRow; val hdr = h.headerRow
                // The original row transforms are saved only on the first expand, so restore
                // returns to the layout as it was before expanding.
                if (!h.captured) {
                    h.headerSnapshot = TransformSnapshot(hdr.translationY, hdr.scaleX, hdr.scaleY)
                    h.stripSnapshot = TransformSnapshot(strip.translationY, strip.scaleX, strip.scaleY)
                    h.cardSnapshot = TransformSnapshot(card.translationY, card.scaleX, card.scaleY)
                }
                h.captured = true
                // Example: 22 dp at density 3 is -66 px, so the header moves by -79.2, the strip
                // by -66 and the card by -52.8, all at scale 0.85.
                val offset = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, h.context.resources.displayMetrics)
                hdr.translationY = 1.2f * offset; strip.translationY = offset; card.translationY = offset * 0.8f
                hdr.scaleX = 0.85f; hdr.scaleY = 0.85f; strip.scaleX = 0.85f; strip.scaleY = 0.85f; card.scaleX = 0.85f; card.scaleY = 0.85f
                val active = getActiveGameState()
                val sudActive = active != null && active.provider.trim().lowercase() == "sud"
                applyOverlayLayout(sudActive)
                toggleOverlayViews(true)
                c.visibility = View.VISIBLE; panel.visibility = View.VISIBLE; header.visibility = View.VISIBLE; footer.visibility = View.GONE
                // Raised in this order so that the panel, then the header, then the overlay row
                // end up on top.
                try { panel.bringToFront(); header.bringToFront() } catch (e: Exception) { }
                try { h.overlayRow.bringToFront() } catch (e: Exception) { }
                setRippleShadow(true)
            }
        }
        try { host.onGameUiModeChanged(mode == EntertainmentUiMode.MINIMIZED) } catch (e: Exception) { }
        val activity = host.activity
        if (activity is AppCompatActivity) {
            // The helper is created lazily. A posted call applies the current mode again after the
            // decor view's next layout.
            val helper = insetsHelper ?: ExpandedModeHelper(this, activity).also { created ->
                insetsHelper = created
                activity.window.decorView.post { created.setExpanded(uiMode == EntertainmentUiMode.EXPANDED) }
            }
            helper.setExpanded(uiMode == EntertainmentUiMode.EXPANDED)
        }
        val gameStarted = sudState >= 1
        // Minimize is enabled when the caller allows it or when SUD reports state 2; otherwise it
        // is dimmed to 0.45 alpha.
        val minimizeEnabled = allowed || sudState == 2
        minimizeButton.isEnabled = minimizeEnabled; minimizeButton.alpha = if (minimizeEnabled) 1f else 0.45f
        // The lobby badge shows only for a host or admin, in a visible mode, in the lobby, before
        // the game has started.
        lobbyBadge.visibility = if (onSeat && mode != EntertainmentUiMode.OFF && phase == EntertainmentPhase.LOBBY && !gameStarted) View.VISIBLE else View.GONE
        val newMode = when (mode) { EntertainmentUiMode.OFF -> RoomMode.ROOM; EntertainmentUiMode.EXPANDED -> RoomMode.GAME_EXPANDED; EntertainmentUiMode.MINIMIZED -> RoomMode.CHAT }
        val modeHolder = host.seatRoomMode
        // When the room mode changes, avatar images in the strip are reset so that they reload for
        // the new mode.
        if (modeHolder.mode != newMode) {
            val rv = seatList
            if (rv != null) {
                for (i in 0 until rv.childCount) {
                    val child = rv.getChildAt(i) ?: continue
                    val iv = child.findViewById<ImageView>(2131363318)
                    if (iv != null) { AvatarImages.reset(iv) }
                }
            }
        }
        modeHolder.setMode(newMode)
        try { setStripElevated(mode == EntertainmentUiMode.EXPANDED) } catch (e: Exception) { }
        // uiMode is checked again because host callbacks above may already have changed it.
        if (mode == EntertainmentUiMode.EXPANDED && uiMode == EntertainmentUiMode.EXPANDED) {
            val strip = seatList
            if (strip != null && strip.visibility == View.VISIBLE) {
                val items = host.seatSnapshotProvider()
                if (items.isNotEmpty()) {
                    // The seat list is submitted sorted by seat id, so the strip order follows the
                    // seat numbers.
                    try { seatAdapter?.submitList(items.sortedBy { it.seat_id }) } catch (e: Exception) { }
                }
            }
        }
        try { host.refreshSeatOverlaysForSeats() } catch (e: Exception) { }
        try {
            host.restoreChatForRoomMode(host.seatSnapshotProvider())
            // Expanded mode disabled every ripple above, so they are bound to the strip again on
            // the next frame.
            if (mode == EntertainmentUiMode.EXPANDED) scheduleOverlayRefresh()
        } catch (e: Exception) { }
    }

    fun setRippleShadow(show: Boolean) {
        val views = rippleViews() ?: return
        if (show) {
            // Ripples sit 2 below the strip (33 when there is no list). Each view's original z is
            // saved only once.
            val stripZ = (seatList?.translationZ ?: 35f) - 2f
            for (v in views) {
                if (!savedElevations.containsKey(v)) savedElevations[v] = v.translationZ
                try { v.translationZ = stripZ } catch (e: Exception) { }
            }
        } else if (savedElevations.isNotEmpty()) {
            for (v in views) {
                val saved = savedElevations[v] ?: continue
                try { v.translationZ = saved } catch (e: Exception) { }
            }
            savedElevations.clear()
        }
    }

    // Ripple views, or their seat wrapper where one exists.
    private fun rippleViews(): List<View>? {
        val overlay = host.rippleOverlaysProvider() ?: return null
        return overlay.rippleViews.map { v ->
            val parent = v.parent as? View
            // distinct ensures that a wrapper shared by several ripple views is saved and moved
            // only once.
            if (parent != null && parent.id == 2131365692) parent else v
        }.distinct()
    }

    fun applyOverlayLayout(sudActive: Boolean) {
        try {
            val panel = sidePanel ?: return
            val lp = panel.layoutParams as? ConstraintLayout.LayoutParams ?: return
            // The snapshot is taken once, on the first call, so later calls cannot overwrite the
            // original values with the square layout.
            if (savedLayoutParams == null) savedLayoutParams = GameLpSnapshot(lp.bottomToBottom, lp.dimensionRatio, lp.height)
            if (sudActive) {
                // A height of 0 with ratio "W,1:1" makes ConstraintLayout size the panel as a
                // square whose height follows its width.
                lp.height = 0; lp.dimensionRatio = "W,1:1"
                panel.layoutParams = lp; panel.requestLayout()
            } else {
                savedLayoutParams?.let {
                    lp.bottomToBottom = it.bottomToBottom; lp.dimensionRatio = it.dimensionRatio; lp.height = it.height
                    panel.layoutParams = lp; panel.requestLayout()
                }
            }
        } catch (e: Exception) {
        }
    }

    // Shows the icon of the running SUD game on the minimized bubble.
    fun refreshLayoutMinimized() {
        val view = footerView as? AccessibleImageView ?: return
        val state = getActiveGameState()
        if (state != null && state.status.trim().lowercase() != "off") {
            val provider = state.provider.trim().lowercase()
            val gameId = state.game_id.trim()
            if (provider == "sud" && !gameId.isBlank()) {
                val loader = avatarImageLoader ?: return
                val key = gameId.trim()
                if (key.isBlank()) {
                    loader.clearImage(view)
                    return
                }
                // The bubble already shows this game's icon, so nothing is done.
                if (loader.boundGameId == key) return
                loader.boundGameId = key
                val cached = loader.iconUrls[key]
                if (cached != null && !cached.isBlank()) {
                    GameIconLoader.loadImage(view, cached)
                    return
                }
                // Shows the placeholder, cancels any earlier lookup and resolves the icon on IO,
                // so only the latest game's icon arrives.
                view.setImageResource(2131232148)
                loader.loadJob?.cancel()
                loader.loadJob = loader.scope.launch(Dispatchers.IO) { loader.resolveIcon(key, view) }
                return
            }
            avatarImageLoader?.clearImage(view)
            return
        }
        avatarImageLoader?.clearImage(view)
    }

    fun refreshExternalGameSession(userId: Int) {
        // The SUD user id is synced before the seat state is applied again.
        syncSudUser(userId)
        onSeatUserChanged(userId)
    }

    fun onSeatUserChanged(userId: Int) {
        if (userId <= 0) return
        val onMain = Looper.myLooper() == Looper.getMainLooper()
        // Re-enters on the UI thread, because setGameState and the host seat calls touch views.
        if (!onMain) { host.runOnUiThread { onSeatUserChanged(userId) }; return }
        val state = getActiveGameState() ?: return
        val isHost = host.isCurrentUserHostOrAdmin(userId)
        onSeat = isHost
        host.setOnGameSeatEffective(userId)
        host.syncExternalGameOverlays(isHost)
        setGameState(state, userId, isHost)
    }

    suspend fun loadSudGame(dto: EntertainmentGameStateDto, layout: FrameLayout) {
        host.ensureTraceId(dto.room_id)
        // An off status stops the session and clears all load tracking, so the next game loads
        // again without dedupe.
        if (dto.status == "off") {
            pendingLoadKey = null
            sudSession?.reset()
            sudUserId = 0
            lastLoadKey = ""
            lastLoadMs = -1L
            return
        }
        if (dto.provider.trim().lowercase() != "sud") return
        val gameId = dto.game_id.trim().toLongOrNull()
        // Only a SUD game with a positive numeric id, a valid room and a visible layout is loaded.
        if (gameId == null || gameId <= 0L) return
        val roomId = dto.room_id
        if (roomId <= 0 || layout.visibility != View.VISIBLE) return
        val key = buildString {
            append(dto.room_id)
            append("|").append(dto.provider.trim().lowercase())
            append("|").append(dto.game_id.trim())
            append("|").append(dto.status.trim().lowercase())
            // The key includes uiMode, so switching modes loads again even within the 1500 ms
            // window.
            append("|").append(uiMode.name)
        }
        val now = SystemClock.elapsedRealtime()
        if (key == lastLoadKey && (now - lastLoadMs).let { it in 0L..1500L }) return
        if (lastLoadKey.isBlank()) {
            // The first load waits until the screen has been up for a moment.
            val waitMs = 2500L - (now - createdMs)
            if (waitMs > 0L) {
                if (pendingLoadKey != key) {
                    pendingLoadKey = key
                    host.scope.launch {
                        delay(waitMs)
                        if (pendingLoadKey == key) loadSudGame(dto, getOverlayContainer())
                    }
                }
                return
            }
        }
        try {
            // Attachment is read on the main thread. If the layout is detached, nothing is
            // recorded, so a later call can try again.
            val ready = withContext(Dispatchers.Main) { layout.isAttachedToWindow }
            if (!ready) return
            ensureSudController()
            val sud = sudSession
            if (sud != null) sud.loadGame(roomId, gameId)
            pendingLoadKey = null
            lastLoadKey = key
            lastLoadMs = SystemClock.elapsedRealtime()
            syncSudUser(host.currentUserIdProvider())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is shown to the user, and the key is not recorded, so a later call
            // can load again.
            host.showError("Failed to load game: " + e.message)
        }
    }

    fun scheduleOverlayRefresh() {
        val strip = seatList ?: return
        // Skips when the strip is hidden or a refresh is already queued for the next frame.
        if (strip.visibility != View.VISIBLE || overlayRefreshPending) return
        overlayRefreshPending = true
        strip.postOnAnimation {
            overlayRefreshPending = false
            bindRippleOverlays()
        }
    }

    companion object {
        private val OVERLAY_VIEW_IDS = listOf(2131362721, 2131362720, 2131362970, 2131365660)

        /**
         * Seat 1 is the host overlay, seats 2 to 25 map to their own overlay, and any other number
         * gives null.
         */
        @JvmStatic
        fun rippleOverlayAt(overlay: LantaRenRippleOverlays, seatNum: Int): VoiceRippleOverlayView? = when (seatNum) { 1 -> overlay.host; 2 -> overlay.seat2; 3 -> overlay.seat3; 4 -> overlay.seat4; 5 -> overlay.seat5; 6 -> overlay.seat6; 7 -> overlay.seat7; 8 -> overlay.seat8; 9 -> overlay.seat9; 10 -> overlay.seat10; 11 -> overlay.seat11; 12 -> overlay.seat12; 13 -> overlay.seat13; 14 -> overlay.seat14; 15 -> overlay.seat15; 16 -> overlay.seat16; 17 -> overlay.seat17; 18 -> overlay.seat18; 19 -> overlay.seat19; 20 -> overlay.seat20; 21 -> overlay.seat21; 22 -> overlay.seat22; 23 -> overlay.seat23; 24 -> overlay.seat24; 25 -> overlay.seat25; else -> null }

        @JvmStatic
        fun stateSignature(state: EntertainmentGameStateDto?): String {
            val current = state ?: return ""
            if (current.status.trim().lowercase() == "off") return ""
            val provider = current.provider.trim().lowercase()
            val gameId = current.game_id.trim()
            val startedAt = current.started_at
            return if (provider.isBlank() || gameId.isBlank()) "" else "${current.room_id}|$provider|$gameId|$startedAt"
        }
    }
}
