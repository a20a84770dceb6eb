package com.solvifen.app.feature.voice

import android.app.Dialog
import android.content.Intent
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.discover.EffectPickerFragment
import app.gift.send.ComboGiftController
import app.lantaren.chat2.LantaRenChatSheet
import app.live.room.RoomLogFragment
import app.ui.dialog.LantaRenGiftSender
import app.ui.follow.FollowPromptController
import app.valnoto.ValnoToSendDialog
import app.voice.internal.RoleCodec
import app.voice.menu.HostRoomDialog
import app.voice.room.CallbackDispatcher
import app.voice.room.SeatCountDialog
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import ui.sheet.DialogShowHelper
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.actions.VoiceGiftSentHandler
import app.badge2.RenderAction
import app.core.refresh.BaseActivity
import app.cybeza.MinimizeBackCallback
import app.cybeza.PrefetchScheduler
import app.cybeza.VoiceSessionController
import app.dispatch.RoomEventDispatchers
import app.dispatch3.VoiceBubbleManager
import app.entertainment.game.EntertainmentRoomController
import app.entertainment.game.GameIconLoader
import app.animation2.SeatRowAnimator
import app.gift.socket.LantaRenSocket
import app.gift.socket.Accepted
import app.gift.socket.ChatItemCallbackQueue
import app.gift.socket.ItemCollector
import app.gift.socket.EffectSocketHandler
import app.gift.socket.LantaRenStateHandler
import app.gift.socket.RoomDeps3
import app.gift.socket.RoomEventParser
import app.gift.socket.resumeWithRoomIdCoroutine
import app.gift.socket.SessionComponents
import app.games.room.CardGameTable
import app.games.slider.GamesSliderState
import app.games.slider.Views as SliderViews
import app.image.ImageLoader
import app.lantaren.chat3.RoomChatController
import app.lantaren.rank.RoomRankBadgeController
import app.log.EventLog
import app.room.ui.RoomConnectionManager
import app.session2.UserSession2
import app.valnoto.ValnoToEntryController
import app.vip.center.ActionClickListener
import app.vip.center.AppUtils
import app.valnoto.ValnoToEntryHost
import app.user.UserNameCache
import app.voice.messages.SystemMessagesController
import app.ui.loading.LoadingOverlayHelper
import app.voice.room.LantaRenAccessor
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenEntry
import app.voice.room.LantaRenLazyProvider
import app.voice.room.LantaRenProviders
import app.voice.room.LantaRenSetterAdapter
import app.voice.room.LantaRenSupplier
import app.voice.room.SeatBadgeView
import app.voice.room.SeatRoomController
import app.voice.room.RippleOverlayRegistry
import app.voice.room.RoomJoinGuard
import app.voice.room.SeatRefresher
import app.voice.room.VoiceSeatController
import app.voice.room.SeatActionDispatcher
import app.voice.room.SeatListSyncer
import app.voice.room.VoiceAudioUiController
import app.voice.room.MicToggleClickListener
import app.cybeza.AudioSessionAdapter
import app.gift.socket.SocketState
import app.voice.room.VoiceSeatDisplayController
import app.voice.room.VoiceSeatRenderer
import app.voice.room.VoiceSeatStore
import app.media.VoiceMediaHelper
import app.voice.display.DrateToResult
import app.voice.ripple.LantaRenRippleOverlays
import app.voice.room2.LanreRelController
import app.voice.room3.InitialRevealController
import app.voice.room3.connectionTimeoutToast
import app.voice.seat.ActivityDeps
import app.voice.seat.LantaRenModeController
import app.voice.seat.SeatInvitePresenter
import app.voice.seat.SeatRequestsBubble
import app.room.ui.RoomStateApplier
import com.google.android.material.snackbar.Snackbar
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import effects.EffectPlayer
import gift.banner.GiftBannerHost
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import seat.SeatJoinRepository

/**
 * The voice room screen, opened through LantaRenEntry's intents (extra_room_id, extra_room_password,
 * extra_vr_trace_id, extra_vr_entry_t0_elapsed_ms, extra_require_authoritative_restore). While one
 * is alive, VoiceBubbleManager holds it as the live room and BaseActivity does not treat the room
 * session as orphaned. The room's parts (app/voice/room, app/room/ui …) join it.
 */
class LantaRenActivity : BaseActivity() {
    @JvmField
    var roomId = 0

    @JvmField
    var roomPassword: String? = null

    // The room as the server last described it.
    @JvmField var hostId = 0
    @JvmField var ownerId = 0
    @JvmField var userId = 0
    @JvmField var roomName: String? = null
    @JvmField var roomType = 0
    @JvmField var roomCode: String? = null
    @JvmField var token: String? = null
    @JvmField var roomToken: String? = null
    @JvmField var currentRoomId = 0
    @JvmField var liveRoomId = 0L
    @JvmField var currentRoomType: String? = null
    @JvmField var currentRole = 0
    @JvmField var entryResult: Int? = null
    @JvmField var totalOnlineCount = 0
    @JvmField var todayGiftValue: Int? = null
    @JvmField var isRoomLocked = false
    @JvmField var isGagged = false
    @JvmField var isBlocked = false
    @JvmField var lastTimestamp = 0L

    // The local user's place in the room.
    @JvmField var currentUserId = 0
    @JvmField var currentViewerId: Int? = null
    @JvmField var selfAvatarUrl: String? = null
    @JvmField var selfDisplayName: String? = null
    @JvmField var micEnabled = false
    @JvmField var speakerEnabled = false
    @JvmField var hasRequestedMicPermission = false
    @JvmField var selectedSeat = 0
    @JvmField var targetSeatId: Int? = null
    @JvmField var remainingCount = 0
    @JvmField var seatsDirty = false
    @JvmField var seatList: List<SeatInfoDto> = emptyList()
    /**
     * The background in force: RoomStateApplier's setCurrentVoiceBgId (LantaRenSetterAdapter 12) and the background
     * picker's result (CallbackDispatcher) store it.
     */
    @JvmField var voiceBackgroundId: Int? = null
    @JvmField var pendingSeat: Int? = null
    /** The seat count of the last room state (RoomStateApplier's setLastSeatCountFromSnapshot: LantaRenSetterAdapter 20). */
    @JvmField var lastSeatCount = 0
    @JvmField var isOwner = false
    @JvmField var isAdmin = false
    @JvmField var isFollowing = false
    @JvmField var isMuted = false
    @JvmField var isLocked = false
    @JvmField var isMinimized = false
    @JvmField var enteredAt = 0L
    @JvmField var profileJob: Job? = null
    @JvmField var currentSeatIndex = 0
    @JvmField var currentUserSeatId: Int? = null
    @JvmField var hostUserId = 0
    @JvmField var roomOwnerUserId = 0
    @JvmField var joinSeatSelectionMode = false
    @JvmField var gamesMinimized = false
    @JvmField var initialRoomLoadCompleted = false
    @JvmField var currentStageAvatarScale: Float? = null
    @JvmField var isCurrentUserHost = false
    // What LantaRenActionHandler3 stores.
    @JvmField var followTargetUserId: Int? = null
    @JvmField var hostActive = false
    @JvmField var joinBlockedFlag: Boolean? = null
    @JvmField var seatControlEnabled: Boolean? = null
    @JvmField var transportNotice: String? = null
    @JvmField var bannerUrl: String? = null
    @JvmField var playbackStatus: Int? = null
    @JvmField var giftPackPromptShown: Boolean? = null
    @JvmField var pendingCount: Int? = null
    /** Whether the first seat snapshot was applied (RoomStateApplier's setDidApplyFirstSeatSnapshot, read by SeatGridDeps). */
    @JvmField var busyFlag: Boolean? = null
    /** Set once the first authoritative room state is applied (LantaRenActionHandler3 28). */
    @JvmField var pendingRefresh: Boolean? = null
    /** When onCreate ran (elapsed realtime): the first reveal's budget counts from it. */
    @JvmField var createStartedAtElapsedMs = 0L

    // The session pushed to VoiceSessionController.updateSession.
    @JvmField var sessionUserId: Int? = null
    @JvmField var sessionRole: String? = null
    @JvmField var sessionToken: Int? = null

    // Where the screen is in its life: entering, shown, leaving.
    @JvmField var isPendingExit = false
    @JvmField var isLeaving = false
    @JvmField var isUiActive = false
    @JvmField var uiForeground = false
    @JvmField var foregroundServiceActive = false
    @JvmField var serviceBound = false
    @JvmField var bindingActive = false
    @JvmField var activeDialog: Dialog? = null
    @JvmField var isInForeground = false
    @JvmField var uiActiveFlag = false
    @JvmField var seatBoundFlag = false
    /** Whether the leave/restore guard matched this room at the last service sync (cybeza.LantaRenAccessor 27). */
    @JvmField var restoreGuardMatched = false
    /** The preferences listener the screen registers (LantaRenCallback 8 sets it, LantaRenAccessor 1 and 2 read and clear it). */
    @JvmField var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    @JvmField var sessionGeneration = 0
    @JvmField var retryCount = 0
    @JvmField var targetId = 0
    @JvmField var lastRoomId = 0
    @JvmField var configJob: String? = null
    @JvmField var pendingRoute: String? = null
    @JvmField var sessionJob: Job? = null
    @JvmField var currentSession: Job? = null

    /** The room chat's batching queue (ItemCollector): live chat lines within 32 ms go into the chat view in one merge. */
    @JvmField val callbackQueue = ChatItemCallbackQueue()

    /** The room's rank badge controller that the room's deps hold (RoomDeps2's roomRankBadgeController, LantaRenProviders 10). */
    @JvmField val bottomBar: Lazy<RoomRankBadgeController> = lazy { RoomRankBadgeController() }

    /**
     * The seat reclaim after a socket reconnect (LantaRenAccessor 2, RoomDeps2's refreshRoomStateAfterReconnect): the seat
     * armed when the socket dropped ([reclaimSeatNumber], LantaRenAccessor 8) is taken again, once.
     */
    @JvmField val lazySeatJoinRepository: Lazy<SeatJoinRepository> =
        lazy { SeatJoinRepository({ reclaimSeatNumber }, { reclaimSeatNumber = null }) }
    private val seatRefresherLazy = lazy { SeatRefresher(this) }

    /** The delayed seat refresh that follows a reclaim. */
    internal fun seatRefresher(): SeatRefresher = seatRefresherLazy.value

    fun buildRoomKey(roomId: Int, sessionId: Int): String = RoomJoinGuard.key(roomId, sessionId)

    /**
     * Whether a seat reclaim is asked for: a seat is armed, the user is known, the room and session are still this
     * screen's and it is not leaving; the guard for [key] is taken then.
     */
    fun shouldRequestJoin(roomId: Int, userId: Int, sessionId: Int, key: String): Boolean =
        reclaimSeatNumber != null && userId > 0 && roomId == this.roomId && sessionId == this.sessionId &&
            !isFinishing && !isLeaving && RoomJoinGuard.begin(key)

    /**
     * A finished display round (RoomDeps2's showSeatDisplayResult, LantaRenSetterAdapter 27) for this room: its winner
     * and the amount credited show over the room.
     */
    fun handleDisplayResult(result: DrateToResult) {
        if (result.roomId != roomId) return
        showMessage(Snackbar.LENGTH_LONG, getString(R.string.drate_to_round_winner, result.winner.nickName, result.winner.amount))
    }

    /**
     * One room socket message (RoomDeps2's handleRoomWebSocketMessage, LantaRenSetterAdapter 9) or a chat catch-up frame
     * (ChatMessagesLoaderCoroutine): a frame accepted for this room goes through RoomEventParser.dispatchRoomEvent to the
     * socket handlers over the room's socket deps (RoomDeps3, SessionComponents' clockLazy); chat lines go through
     * AppUtils.handleChatMessage into the chat view, gifts through VoiceGiftSentHandler, seat invites through
     * RoomStateApplier.dispatchInviteEvent. The other types (presence …) stand
     * only in the for-good RoomEventHandler of another version and are dropped here.
     */
    fun handleRawEvent(raw: String) {
        val roomId = this.roomId
        val accountId = UserSession2.getUserId(this) ?: return
        val frame = (RoomEventParser.parseRoomEvent(roomId, raw) as? Accepted)?.message ?: return
        val ws = sessionComponents.value.clockLazy.value as RoomDeps3
        val routed = RoomEventParser.dispatchRoomEvent(frame.type(), frame.json(), roomId, RoomEventDispatchers(
            // The socket's guard already counted the traffic; the room has nothing more to do.
            handlePing = {},
            handleRoomBackgroundUpdated = LantaRenStateHandler(ws, roomId),
            // The cached room is dropped, then the header is read again (FollowHolder).
            handleRoomIdentityUpdated = {
                ws.scope.launch {
                    resumeWithRoomIdCoroutine(roomId)
                    ws.scheduleHeaderStateRefresh(roomId, accountId, "room_identity_updated")
                }
            },
            handleRoomGameUpdated = LantaRenStateHandler(accountId, ws),
            setViewerCountText = EffectSocketHandler(ws, 1),
            onAudienceUpdated = { root -> RenderAction(roomId, ws, accountId, 3)(root) },
            onSoundEffectPlayed = EffectSocketHandler(ws, 0),
            onSoundEffectError = EffectSocketHandler(ws, 2),
        ))
        if (routed) return
        val json = frame.json()
        val host = sessionComponents.value.component
        when (frame.type()) {
            // A room chat line (RoomEventHandler's chat_message arm) into the chat view: a catch-up item at once, live ones batched.
            // The line's id moves the chat catch-up cursor of this room's session (LantaRenAccessor 6 resumes after it).
            "chat_message" -> AppUtils.handleChatMessage(
                json,
                accountId,
                host.currentUserDisplayNameProvider() as String?,
                host.currentUserAvatarUrlProvider() as String?,
                host.roomOwnerUserIdProvider() as Int?,
                host.roomModeratorUserIds,
                host.userProfileCache,
                host.pendingProfileFetches as Set<Int>,
                host.profileFetchCoalescer,
                chatView ?: return,
                host.runOnUiThread,
                ItemCollector(json.has("catch_up_after_id"), host, callbackQueue),
            ).also {
                val messageId = json.optJSONObject("payload")?.optLong("message_id", 0L) ?: 0L
                if (messageId > 0L) synchronized(chatCursor) {
                    if (chatCursor.roomId != roomId || chatCursor.sessionId != sessionId) {
                        chatCursor.roomId = roomId
                        chatCursor.sessionId = sessionId
                        chatCursor.sinceId = -1L
                    }
                    if (messageId > chatCursor.sinceId) chatCursor.sinceId = messageId
                }
            }
            // A seat invite for the local user (RoomEventHandler's seat_invite arm): shown once the room is resumed
            // (RoomDeps2's showSeatInviteDialogSafely, CallbackInvoker 0).
            "seat_invite" -> RoomStateApplier.dispatchInviteEvent(
                json,
                roomId,
                accountId,
                host.userProfileCache as MutableMap<Int, AudienceUserProfileDto?>,
                { block -> host.runOnUiThread(block) },
                { resId, args -> getString(resId, *args) },
                host.showSeatInviteDialogSafely,
            )
            // A gift (RoomEventHandler's gift_sent arm): banners, combo, animation and chat line through the room's gift banner host
            // (effects enabled, banners active, held back while paused); a banner of another room opens that room.
            "gift_sent" -> {
                val gifts = host.giftsOrchestrator
                VoiceGiftSentHandler.handleGiftSent(
                    json,
                    roomId,
                    accountId,
                    host.isInForegroundProvider() as Boolean,
                    gifts.enabled,
                    gifts.active,
                    gifts.paused,
                    host.userProfileCache,
                    host.pendingProfileFetches as MutableSet<Int>,
                    host.profileFetchCoalescer,
                    host.roomOwnerUserIdProvider() as Int?,
                    host.roomModeratorUserIds,
                    (host.currentUserDisplayNameProvider() as String?).orEmpty(),
                    (host.currentUserAvatarUrlProvider() as String?).orEmpty(),
                    host.lastSeatSnapshotProvider() as List<SeatInfoDto>,
                    gifts.queue,
                    gifts.comboBanner,
                    gifts.svgaPlayer,
                    gifts.pending,
                    chatView ?: return,
                    host.runOnUiThread,
                    host.navigateToRoomWithAccessCheck,
                )
            }
        }
    }

    /** The room's socket, once the room's session components built it (LantaRenAccessor 4 loads the hidden senders only then). */
    val roomConnection: LantaRenSocket?
        get() = if (sessionComponents.isInitialized() && sessionComponents.value.sessionLazy.isInitialized()) {
            sessionComponents.value.sessionLazy.value as LantaRenSocket
        } else null

    /** The seat (2 and above) armed for reclaim after a transient socket drop, and when it was armed (elapsed realtime): LantaRenAccessor 8. */
    @JvmField var reclaimSeatNumber: Int? = null
    @JvmField var reclaimArmedAt = 0L

    /** The room's running job and the room it runs for (LantaRenAccessor 4 restarts it when the room changed or it ended). */
    @JvmField var roomJob: Job? = null
    @JvmField var roomJobRoomId = 0

    /** The running chat catch-up load (LantaRenAccessor 6 cancels it before starting another). */
    @JvmField var chatJob: Job? = null

    /** The room session's number (the accessors' and the chat catch-up's `sessionId`): the session generation. */
    val sessionId: Int get() = sessionGeneration

    /** Where the room chat was last read up to (LantaRenAccessor 6 resumes the catch-up from it; read under its lock). */
    @JvmField val chatCursor = RoomChatCursor()

    // Operation traces: the one being opened and the last one closed.
    @JvmField var pendingTrace: String? = null
    @JvmField var lastTrace: String? = null

    /** How long a combo gift stays open for another tap. */
    @JvmField var comboIntervalMs = 3000L

    /**
     * The room's lucky bag entry: RoomStateApplier's renderValnoToState (LantaRenActionHandler3 24) applies each
     * room state to it; its bag list is the viewer's.
     */
    internal val valnoToEntry: ValnoToEntryController by lazy {
        ValnoToEntryController(ValnoToEntryHost(this, supportFragmentManager, { roomId }, { UserSession2.getUserId(this) }))
    }

    internal fun roomControls(): ValnoToEntryController = valnoToEntry

    // Views of the room layout.
    @JvmField var titleTextView: TextView? = null
    @JvmField var subtitleTextView: TextView? = null
    @JvmField var coverImageView: ImageView? = null
    @JvmField var titleView: TextView? = null
    @JvmField var roomNameView: TextView? = null
    @JvmField var closeView: View? = null
    @JvmField var hostView: View? = null
    @JvmField var giftView: View? = null
    @JvmField var tipView: View? = null
    @JvmField var bannerView: View? = null
    @JvmField var roomPlaybackView: View? = null
    @JvmField var hostSeatLabelView: TextView? = null
    @JvmField var c2cBadgeView: TextView? = null
    @JvmField var counterView: TextView? = null
    @JvmField var rootView: View? = null
    @JvmField var progressOverlayView: View? = null
    @JvmField var roomBackgroundView: ImageView? = null
    /** The background image the room shows now (applyRoomBackground skips the same one). */
    @JvmField var roomBackgroundUrl: String? = null
    // What the room's game host reads and sets (SeatDeps, SeatBadgeView 0).
    /** The room's bottom bar: the game seat drag's overlay container. */
    @JvmField var bottomBarView: View? = null
    /** The user id the room's game plays as; set for a seated user by [ensureSeatUser]. */
    @JvmField var gameUserId: Int? = null
    /** The seats' speaking ripples, which the game hides or binds. */
    @JvmField var rippleOverlays: LantaRenRippleOverlays? = null
    /** Whether the local user holds a game seat, as the game state lists it, and the seat the game last put in effect. */
    @JvmField var onGameSeat = false
    @JvmField var onGameSeatEffective: Any? = null
    /** Whether the game lets the local user control the room's music. */
    @JvmField var canControlMusic: Any? = null

    /** The game plays as [userId] once that user sits on a seat of the room's seat list. */
    fun ensureSeatUser(userId: Int) {
        if (userId > 0 && seatList.any { it.user?.user_id == userId }) gameUserId = userId
    }

    /**
     * The trace id of the room's operations: the one being opened, else the one the room was entered with
     * (extra_vr_trace_id), else a new one for [roomId], kept as the open trace.
     */
    fun ensureTraceId(roomId: Int): String =
        pendingTrace ?: (intent?.getStringExtra("extra_vr_trace_id") ?: "vr_${roomId}_${SystemClock.elapsedRealtime()}")
            .also { pendingTrace = it }

    /** The lock shown beside the room's title while the room has a password. */
    @JvmField var roomLockIconView: View? = null

    /** updateRoomLockIcon (RoomDeps2, Deps: LantaRenAccessor 19): the lock shows while the room has a password ([isLocked]). */
    fun updateRoomLockIcon() {
        roomLockIconView?.visibility = if (isLocked) View.VISIBLE else View.GONE
    }

    /** The room's more-tools button, which only the room's host and admins may use. */
    @JvmField var moreToolsView: View? = null

    /**
     * updateMoreToolsVisibility (RoomDeps2 and Deps through LantaRenSetterAdapter 18, SeatDeps): after the room state
     * or the local user's privileges changed, the more-tools button shows for the host and admins only.
     */
    fun updateMoreToolsVisibility() {
        val me = UserSession2.getUserId(this) ?: 0
        moreToolsView?.visibility = if (isCurrentUserHostOrAdmin(me)) View.VISIBLE else View.GONE
    }

    /** The room's chat list (RoomDeps2's and Deps' chatViewProvider: LantaRenAccessor 20). */
    @JvmField var chatView: LantaRenChatView? = null
    // The seat's speaking-mode views: emoji, mic and chat text (SeatBadgeView 27-29).
    @JvmField var sessionInfo: View? = null
    @JvmField var sessionStats: View? = null
    @JvmField var sessionResult: TextView? = null
    lateinit var roomRoot: View
    lateinit var hostSeatView: VoiceSeatView

    fun isRoomRootInitialized(): Boolean = ::roomRoot.isInitialized

    fun isHostSeatViewInitialized(): Boolean = ::hostSeatView.isInitialized

    // User profiles: loaded ones and ids being fetched; pendingUserIds is the room's moderator (admin) ids, what
    // room.ui.Deps and RoomDeps2 receive as roomModeratorUserIds.
    @JvmField val userInfoCache = ConcurrentHashMap<Int, AudienceUserProfileDto>()
    @JvmField val knownUserIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    @JvmField val pendingUserIds: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()

    // The room's collaborators, each built by LantaRenProviders / LantaRenSupplier on first use.
    @JvmField val stateSnapshot: Lazy<RoomStateApplier> = lazy { LantaRenProviders(this, 0)() as RoomStateApplier }
    @JvmField val sessionComponents: Lazy<SessionComponents> = lazy { LantaRenProviders(this, 10)() as SessionComponents }
    @JvmField val voiceEffectsDir: Lazy<File> = lazy { LantaRenProviders(this, 12)() as File }
    @JvmField val prefetchScheduler: Lazy<PrefetchScheduler> = lazy { LantaRenProviders(this, 16)() as PrefetchScheduler }
    @JvmField val lazySystemMessages: Lazy<SystemMessagesController> = lazy { LantaRenProviders(this, 17)() as SystemMessagesController }
    @JvmField val initialReveal: Lazy<InitialRevealController> = lazy { LantaRenSupplier(this, 14)() as InitialRevealController }
    internal val roomConnectionManager: RoomConnectionManager by lazy { LantaRenProviders(this, 7)() as RoomConnectionManager }
    internal val effectPlayer: EffectPlayer by lazy { LantaRenProviders(this, 13)() as EffectPlayer }
    private val userNameCacheLazy = lazy { LantaRenProviders(this, 11)() as UserNameCache }
    private val giftBannerHostLazy = lazy { LantaRenProviders(this, 24)() as GiftBannerHost }
    private val entertainmentLazy = lazy { SeatBadgeView(this, 0)() as EntertainmentRoomController }
    private val seatRequestsLazy = lazy { SeatBadgeView(this, 5)() as SeatRequestsBubble }
    private val battleUiLazy = lazy { SeatBadgeView(this, 14)() as LanreRelController }
    private val seatUiModeLazy = lazy { LantaRenLazyProvider(this, 18)() as LantaRenModeController }
    /** The room's games slider (LantaRenLazyProvider 11); its tap opens the games centre. */
    val gamesSlider: GamesSliderState by lazy { LantaRenLazyProvider(this, 11)() as GamesSliderState }

    /** The seat requests bubble (SeatBadgeView kind 5). */
    val seatRequestsController: SeatRequestsBubble get() = seatRequestsLazy.value

    /** The voice battle's UI controller (SeatBadgeView kind 14). */
    val battleUiController: LanreRelController get() = battleUiLazy.value

    /** The seat grid's room/game/chat mode (LantaRenLazyProvider kind 18). */
    val seatUiModeController: LantaRenModeController get() = seatUiModeLazy.value

    /** Seat invites from the room socket (CallbackInvoker 0), shown once the screen is resumed. */
    internal val seatInvitePresenter: SeatInvitePresenter by lazy {
        SeatInvitePresenter(ActivityDeps(this, app.voice.room2.LantaRenAccessor(this, 5), app.voice.room2.LantaRenAccessor(this, 6)))
    }

    /** The room's chat input (the card over the chat list). */
    val chatInputController: RoomChatController by lazy { RoomChatController(this) }

    /**
     * Whether [userId] (the current user's id) is the room's host or one of its admins: the check
     * SeatRequestsDeps (room.ui.LantaRenCallback 23), RoomDeps2 (LantaRenSetterAdapter 17) and SeatDeps
     * take as isCurrentUserHostOrAdmin. An unknown id (0 or below) is neither, as in the effect
     * socket's admin-or-host test.
     */
    fun isCurrentUserHostOrAdmin(userId: Int): Boolean =
        userId > 0 && (isCurrentUserHost || pendingUserIds.contains(userId))

    /** Whether the seat the local user sits on is muted by the room (its is_mute), from the last seat list. */
    @JvmField var currentSeatForceMuted = false

    /**
     * RoomDeps2's and Deps' updateCurrentSeatForceMuted (LantaRenSetterAdapter 21, LantaRenActionHandler3 27): keeps
     * [seats] as the room's seat list and reads from them whether the local user's seat is muted; off a seat it is not.
     */
    fun updateSeats(seats: List<SeatInfoDto>) {
        seatList = seats
        val me = UserSession2.getUserId(this) ?: 0
        currentSeatForceMuted = me > 0 && seats.any { it.user?.user_id == me && it.is_mute }
    }

    // The seat layer (VoiceSeatRenderer, fed by the room state through RoomStateApplier): the seat views by seat id (2 and
    // above; seat 1 is [hostSeatView]), the CP hearts over them and the speaking-mode buttons it shows on a seat.
    @JvmField val seatViews = LinkedHashMap<Int, VoiceSeatView>()
    @JvmField var heartsOverlay: CpHeartsOverlayView? = null
    @JvmField var emojiButton: ImageView? = null
    @JvmField var micButton: ImageView? = null
    @JvmField var chatInputText: TextView? = null
    /** Whether the local user sits on a seat, and the seated users' seats (user id → seat id), from the last render. */
    @JvmField var isOnSeat = false
    @JvmField var seatIdsByUser: Map<Int, Int> = emptyMap()
    @JvmField val seatStore = VoiceSeatStore(seatViews)
    @JvmField val seatDisplayController = VoiceSeatDisplayController()
    private var seatRendererInstance: VoiceSeatRenderer? = null

    /** The room's display state (stars on seats) and other room reads (VoiceSeatRefreshJob). */
    val roomRepository: VoiceMediaHelper by lazy { VoiceMediaHelper() }

    /** Whether the seat layer's views are there, so [seatRenderer] can be built. */
    fun hasSeatRenderer(): Boolean = seatRendererInstance != null || (isHostSeatViewInitialized() &&
        hostSeatLabelView != null && rootView != null && emojiButton != null && micButton != null && chatInputText != null)

    /**
     * The seat renderer, built on first use over the seat layer's views: ripples follow the seats unless the game's
     * seat strip shows them (the game binds them then), and the speaking-mode buttons show while the user is seated.
     */
    fun seatRenderer(): VoiceSeatRenderer = seatRendererInstance ?: run {
        val ripples = rippleRegistry
        heartsOverlay?.seatAvatarLookup = { seatId -> (if (seatId == 1) hostSeatView else seatViews[seatId])?.avatarView }
        VoiceSeatRenderer(
            seatStore, hostSeatView, hostSeatLabelView!!, ripples,
            { currentUserSeatId }, { seatId -> currentUserSeatId = seatId }, { onSeat -> isOnSeat = onSeat },
            { map -> seatIdsByUser = map },
            { onSeat, _, _, _ -> applySpeakingMode(onSeat) },
            emojiButton!!, micButton!!, chatInputText!!, seatDisplayController, rootView!!,
            { entertainmentGameController().seatList?.visibility == View.VISIBLE },
            ripples.overlaysByKey, { entertainmentGameController().bindRippleOverlays() }, heartsOverlay,
        ).also { seatRendererInstance = it }
    }

    fun userNameCache(): UserNameCache = userNameCacheLazy.value

    fun giftBannerHost(): GiftBannerHost = giftBannerHostLazy.value

    /** The entertainment (games) controller of the room, built by SeatBadgeView kind 0. */
    fun entertainmentGameController(): EntertainmentRoomController = entertainmentLazy.value

    /** The room's card table, over the game controller's host; the controller hands it each game state. */
    val cardGameTable: CardGameTable by lazy { CardGameTable(entertainmentGameController().host) }

    /**
     * Shows the room's background image: [imageUrl] when given, else [url] (the thumbnail, as the
     * room state's voice_bg_image_thumb). The same image is not loaded again unless [force]
     * (forceReloadRoomBackground).
     */
    fun applyRoomBackground(url: String?, imageUrl: String? = null, force: Boolean = false) {
        val view = roomBackgroundView ?: return
        val target = imageUrl?.takeIf { it.isNotBlank() } ?: url
        if (!force && target == roomBackgroundUrl) return
        roomBackgroundUrl = target
        if (target.isNullOrBlank()) ImageLoader.clear(view) else ImageLoader.load(view, target)
    }

    /**
     * A short message over the room (RoomDeps2's safeToast, LantaRenCallback): a Snackbar for
     * [duration] (Snackbar.LENGTH_SHORT is -1), none once the screen is going away.
     */
    fun showMessage(duration: Int, message: String) {
        if (isFinishing || isDestroyed) return
        Snackbar.make(findViewById(android.R.id.content), message, duration).show()
    }

    /**
     * Plays a room sound effect on this device ([effectId], [url]): RoomDeps2's playSoundEffectLocally,
     * handed on through createRoomEventHandler; the effect player downloads it and plays it over RTC.
     */
    suspend fun handleRoomEvent(effectId: Int, url: String) {
        effectPlayer.play(effectId, url, {}, null, null)
    }

    /**
     * RoomDeps2's finish (LantaRenAccessor 14, the room socket's "ws_finish"): the screen is marked as leaving and
     * closes; [reason] goes to the event log.
     */
    fun finishRoom(reason: String) {
        if (isFinishing || isDestroyed) return
        isLeaving = true
        EventLog.log("room", "finish", "room=$roomId reason=$reason")
        finish()
    }

    /**
     * VoiceBubbleManager.fullExit while this screen is alive: the screen owns the teardown. It closes ([reason] is
     * logged); once finishing it is no longer the live room to fullExit, which then leaves [roomId] as for a room with
     * no screen: the voice session stops, the entry guards are cleared, the voice foreground service stops, the user's
     * cached current room is dropped and the server is told the user left.
     */
    fun performVoiceServiceStopAndFinish(roomId: Int, reason: String) {
        finishRoom(reason)
        VoiceBubbleManager.fullExit(roomId, applicationContext, reason)
    }

    /** The room's RTC controller, the one VoiceSessionController drives. */
    fun rtcEngine(): SeatRoomController = VoiceSessionController.rtcController

    // The room's own controls (bindRoomControls): gifts, the close menu, the host's tools, lucky bags, the follow
    // prompt and private messages.
    private var giftSender: LantaRenGiftSender? = null
    internal var followPrompt: FollowPromptController? = null
    private var backgroundPicker: ActivityResultLauncher<Intent>? = null

    /** The background picker's result (CallbackDispatcher): the room shows the chosen background at once. */
    fun applyVoiceBackground(url: String?, imageUrl: String?, force: Boolean) = applyRoomBackground(url, imageUrl, force)

    private fun bindRoomControls() {
        // The gift button: the gift sheet for the room's owner among the seated users (LantaRenGiftSender).
        giftView = findViewById(R.id.room_gift)
        val gifts = LantaRenGiftSender(this, this, supportFragmentManager, LantaRenLazyProvider(this, 25)() as ComboGiftController)
        gifts.roomIdProvider = app.cybeza.LantaRenAccessor(this, 6)
        gifts.viewerIdProvider = app.cybeza.LantaRenAccessor(this, 0)
        giftSender = gifts
        giftView?.setOnClickListener { gifts.sendGift(ownerId, hostSeatLabelView?.text?.toString(), false) }
        // The close button: the close menu (HostRoomDialog); its result minimises the room into the bubble or leaves it.
        closeView?.setOnClickListener {
            val fm = supportFragmentManager
            if (fm.findFragmentByTag("LantaRenCloseMenuDialog") == null) {
                fm.setFragmentResultListener("voice_room_close_menu_result", this) { key, result ->
                    fm.clearFragmentResultListener(key)
                    when (result.getString("action")) {
                        "minimize" -> LantaRenSupplier(this, 18)()
                        "exit" -> VoiceBubbleManager.leaveRoom(this, roomId, "close_menu")
                    }
                }
                DialogShowHelper.show(HostRoomDialog(), fm, "LantaRenCloseMenuDialog")
            }
        }
        backgroundPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 0))
        moreToolsView?.setOnClickListener { showMoreTools(it) }
        // Sending a lucky bag (ValnoToSendDialog, over the room's id); a sent bag refreshes the lucky bag entry.
        findViewById<View>(R.id.room_lucky_bag_send).setOnClickListener {
            if (roomId > 0) DialogShowHelper.show(ValnoToSendDialog().also { it.arguments = bundleOf("room_id" to roomId) }, supportFragmentManager, "VoiceLuckyBagSendDialog")
        }
        // The follow prompt beside the host card: the viewer follows the room's owner (the target, set with the state).
        followPrompt = FollowPromptController(this, findViewById(R.id.room_follow_prompt), findViewById(R.id.room_host_info), { userId }, { isCurrentUserHost }).also { it.bind() }
        // Private messages: the chat list in a sheet over the room.
        findViewById<View>(R.id.room_messages).setOnClickListener { DialogShowHelper.show(LantaRenChatSheet(), supportFragmentManager, "LantaRenC2CChatBottomSheet") }
        // The room's game: its view and panel; a game started from the games centre shows in the room once it closes.
        entertainmentGameController().expandedContainer = findViewById(R.id.room_game)
        entertainmentGameController().sidePanel = findViewById(R.id.panel)
        // Over an expanded game: its header (the minimise button, the lobby badge while the user waits in the game's lobby)
        // and its seat strip, the room's header and seat rows shrunk above it; a minimised game leaves its bar over the
        // room, whose tap opens the game again.
        entertainmentGameController().run {
            seatRowAnimator = SeatRowAnimator(this@LantaRenActivity, findViewById(R.id.room_header), findViewById(R.id.id_7f0a06e7), findViewById(R.id.card_game_container), findViewById(R.id.room_ripples))
            headerView = findViewById(R.id.room_game_header)
            rippleLeftIcon = findViewById<ImageView>(R.id.room_game_minimize).also { it.setOnClickListener { minimize() } }
            rippleRightIcon = findViewById(R.id.room_game_lobby)
            footerView = findViewById<View>(R.id.room_game_minimized).also { it.setOnClickListener { onRoomShown() } }
            seatList = findViewById(R.id.room_game_seats)
            avatarImageLoader = GameIconLoader(this@LantaRenActivity, lifecycleScope)
            // No game shows until the room's game state asks for one; the game manager stands ready over the game view.
            ensureSudController()
        }
        supportFragmentManager.setFragmentResultListener("entertainment_game_started", this) { _, _ -> entertainmentGameController().onRoomShown() }
    }

    /**
     * The more-tools menu of the room's host and admins (as the room menu's items): music, sound effects, the
     * background picker, the room's logs and its seat count.
     */
    private fun showMoreTools(anchor: View) {
        val menu = PopupMenu(this, anchor)
        listOf(R.string.room_tool_music, R.string.room_tool_effects, R.string.room_tool_background, R.string.room_tool_logs, R.string.room_tool_seat_count)
            .forEachIndexed { i, label -> menu.menu.add(0, i, i, label) }
        menu.setOnMenuItemClickListener { item ->
            val fm = supportFragmentManager
            when (item.itemId) {
                0 -> {
                    VoiceSessionController.acquireAuxForeground()
                    startActivity(Intent(this, MusicPlaylistActivity::class.java))
                }
                1 -> {
                    EventLog.log("effect", "sheet_open", "room=$roomId")
                    (fm.findFragmentByTag("VoiceEffectsBottomSheet") as? DialogFragment)?.dismiss()
                    DialogShowHelper.show(EffectPickerFragment(), fm, "VoiceEffectsBottomSheet")
                }
                // The picker for the room's owner only, from the background in force.
                2 -> if (!isCurrentUserHost) {
                    Toast.makeText(this, getString(2131890072), Toast.LENGTH_SHORT).show()
                } else {
                    backgroundPicker?.launch(RoleCodec.backgroundIntent(this, roomId, userId, voiceBackgroundId ?: 0, roomBackgroundUrl))
                }
                3 -> if (roomId > 0 && userId > 0) {
                    DialogShowHelper.show(RoomLogFragment().also { it.arguments = bundleOf("room_id" to roomId, "viewer_user_id" to userId) }, fm, "LantaRenLogsBottomSheet_$roomId")
                }
                // The seat count of the last state.
                else -> SeatCountDialog().also { it.arguments = bundleOf("room_id" to roomId, "current_seat_count" to lastSeatCount) }
                    .show(fm, "VoiceMicModeBottomSheet")
            }
            true
        }
        menu.show()
    }

    override fun onResume() {
        super.onResume()
        // On screen: the state loop polls at its short interval, a lost connection toasts, gifts play.
        isInForeground = true
        app.cybeza.LantaRenCallback(this, 2)(true)
        // The room's game, if one runs, shows with the room (and is hidden while the room is off screen).
        entertainmentGameController().run { onRoomResumed(); onRoomShown() }
    }

    override fun onPause() {
        isInForeground = false
        app.cybeza.LantaRenCallback(this, 4)(false)
        entertainmentGameController().onRoomPaused()
        super.onPause()
    }

    // The seat taps and the speaking controls. Each seat view's tap goes to SeatActionDispatcher's default arm over the
    // room's seat controller (take, request, change or leave a seat; the host's seat menu; an occupant's card), and the
    // mic and speaker buttons go to MicToggleClickListener over the mic monitor (VoiceAudioUiController).
    lateinit var seatActionsController: VoiceSeatController
    internal lateinit var micMonitor: VoiceAudioUiController
    /** Whether the user silenced the room's audio on this device (the speaker button). */
    @JvmField var speakerMuted = false
    /** The seats' speaking ripples by seat id, which the seat renderer, the seat controller and the mic monitor share. */
    private val rippleRegistry by lazy { RippleOverlayRegistry(rippleOverlays?.collectRippleOverlays() ?: ArrayList<Any>()) }
    /** The operations traced now (beginOperationTrace) and when each began (elapsed realtime). */
    private val operationTraces = HashMap<String, Long>()
    /** The notice shown over the room for each operation traced now. */
    private val operationNotices = HashMap<String, Snackbar>()

    fun isSeatActionsControllerInitialized(): Boolean = ::seatActionsController.isInitialized

    /** The session generation the room's state loop runs under (SeatActionDispatcher 0 reconnects with it). */
    val mode: Int get() = sessionGeneration

    /**
     * Opens the trace of operation [opId] (the seat controller's up-mic, through SeatActionDispatcher 1): the trace
     * records when it began, and the notices the caller gives with it show over the room: [normal] for a long
     * notice's time, then [slow] while the operation still runs. [endOperationTrace] closes it and its notice.
     */
    fun beginOperationTrace(opId: String, normal: String, slow: String) {
        operationTraces[opId] = SystemClock.elapsedRealtime()
        EventLog.log("trace", "begin", "op=$opId")
        if (isFinishing || isDestroyed) return
        val content = findViewById<View>(android.R.id.content)
        operationNotices.put(opId, Snackbar.make(content, normal, Snackbar.LENGTH_LONG).addCallback(object : Snackbar.Callback() {
            override fun onDismissed(notice: Snackbar, event: Int) {
                if (event == DISMISS_EVENT_TIMEOUT && operationNotices[opId] === notice) {
                    operationNotices[opId] = Snackbar.make(content, slow, Snackbar.LENGTH_INDEFINITE).also { it.show() }
                }
            }
        }).also { it.show() })?.dismiss()
    }

    /** Closes the trace of [opId], with its notice, and logs how long the operation ran; an operation not traced is skipped. */
    fun endOperationTrace(opId: String) {
        operationNotices.remove(opId)?.dismiss()
        val began = operationTraces.remove(opId) ?: return
        EventLog.log("trace", "end", "op=$opId ms=${SystemClock.elapsedRealtime() - began}")
    }

    /**
     * The local user sits on a seat or not (the seat renderer's and the seat controller's seat state): the emoji and
     * mic buttons show while seated, and the mic monitor applies the mic state to the voice engine and the button.
     */
    fun applySpeakingMode(onSeat: Boolean) {
        isOnSeat = onSeat
        emojiButton?.visibility = if (onSeat) View.VISIBLE else View.GONE
        micButton?.visibility = if (onSeat) View.VISIBLE else View.GONE
        if (::micMonitor.isInitialized) micMonitor.applyMicUiState()
    }

    /**
     * Builds the seat controller over the seat views, the seat store and the room's seat list, registers the seat taps,
     * and binds the mic and speaker buttons. The host seat's menu is the owner's; the other seats' menus are the host's
     * and the admins'. Taking a seat waits for the room socket (reconnected if it is not connected); the request cooldown
     * is the seat requests bubble's.
     */
    private fun bindSeatActions(speakerButton: ImageView) {
        seatActionsController = VoiceSeatController(
            this, supportFragmentManager, lifecycleScope, seatStore,
            SeatListSyncer { seats -> if (hasSeatRenderer()) seatRenderer().updateRipples(seats) },
            { seatList }, hostSeatView, hostSeatLabelView!!, { isCurrentUserHost },
            { entertainmentGameController().gameState?.players_user_ids.orEmpty().toSet() },
            { currentUserSeatId }, { seatId -> currentUserSeatId = seatId }, ::applySpeakingMode,
            { isCurrentUserHostOrAdmin(UserSession2.getUserId(this) ?: 0) }, rippleRegistry, ::updateSeats,
            { map -> seatIdsByUser = map }, { isMinimized }, seatRequestsController.requestState,
            { op, normal, slow -> SeatActionDispatcher(this, 1)(op, normal, slow) }, ::endOperationTrace,
            { roomConnection?.state == SocketState.CONNECTED }, { roomConnection?.onForegroundRecovery("seat_up_mic") },
        )
        val seatTap = SeatActionDispatcher(this, 4)
        hostSeatView.setOnSeatClickListener { anchor -> seatTap(roomId, 1, anchor) }
        for ((seatId, view) in seatViews) view.setOnSeatClickListener { anchor -> seatTap(roomId, seatId, anchor) }
        micMonitor = VoiceAudioUiController(
            AudioSessionAdapter(), rippleRegistry, micButton!!, speakerButton, { isOnSeat }, { isMuted },
            { muted -> isMuted = muted }, { speakerMuted }, { muted -> speakerMuted = muted }, { currentUserSeatId },
            // Nothing else in the room follows an applied or published mic state.
            { currentSeatForceMuted }, {}, { _, _ -> },
        )
        micButton!!.setOnClickListener(MicToggleClickListener(micMonitor, 0))
        speakerButton.setOnClickListener(MicToggleClickListener(micMonitor, 1))
        micMonitor.applySpeakerUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createStartedAtElapsedMs = SystemClock.elapsedRealtime()
        instanceCounter.incrementAndGet()
        roomId = intent.getIntExtra("extra_room_id", 0)
        roomPassword = intent.getStringExtra("extra_room_password")
        VoiceBubbleManager.liveActivityRef = WeakReference(this)
        setContentView(R.layout.activity_voice_room)
        bindRoomViews()
        // Back minimises the room into the bubble and brings the main screen forward (LantaRenSupplier 18); while its gate
        // (LantaRenSupplier 3) holds, the launcher (LantaRenActionHandler3 18) first closes an open chat input. The room
        // keeps running.
        onBackPressedDispatcher.addCallback(
            this, MinimizeBackCallback(LantaRenSupplier(this, 3), LantaRenSupplier(this, 18), LantaRenActionHandler3(this, 18)),
        )
        startRoom()
    }

    /** Sets the views of the room layout (activity_voice_room) and hands the chat input its views. */
    private fun bindRoomViews() {
        val root = findViewById<ConstraintLayout>(R.id.room_root)
        roomRoot = root
        rootView = root
        roomBackgroundView = findViewById(R.id.room_background)
        coverImageView = findViewById(R.id.room_cover)
        titleTextView = findViewById(R.id.room_title)
        // The room's name is the title (VoiceBubbleManager.minimize reads R.id.room_title as it).
        titleView = titleTextView
        roomNameView = titleTextView
        subtitleTextView = findViewById(R.id.room_id_text)
        roomLockIconView = findViewById(R.id.room_lock_icon)
        counterView = findViewById(R.id.room_viewer_count)
        // The viewer count opens the room's audience list (ActionClickListener kind 3: room, viewer, fragment manager).
        findViewById<View>(R.id.room_viewers).setOnClickListener(ActionClickListener({ roomId }, { userId }, supportFragmentManager, 3))
        moreToolsView = findViewById(R.id.room_more_tools)
        closeView = findViewById(R.id.room_close)
        hostSeatView = findViewById(R.id.seat_host)
        hostSeatLabelView = findViewById(R.id.seat_host_label)
        // Seats 2 to 25 by seat id (app.voice.seat's SeatViews: the host seat and seats 2 to 25).
        intArrayOf(
            R.id.seat_2, R.id.seat_3, R.id.seat_4, R.id.seat_5, R.id.seat_6, R.id.seat_7, R.id.seat_8, R.id.seat_9,
            R.id.seat_10, R.id.seat_11, R.id.seat_12, R.id.seat_13, R.id.seat_14, R.id.seat_15, R.id.seat_16, R.id.seat_17,
            R.id.seat_18, R.id.seat_19, R.id.seat_20, R.id.seat_21, R.id.seat_22, R.id.seat_23, R.id.seat_24, R.id.seat_25,
        ).forEachIndexed { i, id -> seatViews[i + 2] = findViewById(id) }
        // The speaking ripples of the host seat and seats 2 to 25.
        rippleOverlays = LantaRenRippleOverlays(
            findViewById(R.id.ripple_host), findViewById(R.id.ripple_seat_2), findViewById(R.id.ripple_seat_3), findViewById(R.id.ripple_seat_4), findViewById(R.id.ripple_seat_5),
            findViewById(R.id.ripple_seat_6), findViewById(R.id.ripple_seat_7), findViewById(R.id.ripple_seat_8), findViewById(R.id.ripple_seat_9), findViewById(R.id.ripple_seat_10),
            findViewById(R.id.ripple_seat_11), findViewById(R.id.ripple_seat_12), findViewById(R.id.ripple_seat_13), findViewById(R.id.ripple_seat_14), findViewById(R.id.ripple_seat_15),
            findViewById(R.id.ripple_seat_16), findViewById(R.id.ripple_seat_17), findViewById(R.id.ripple_seat_18), findViewById(R.id.ripple_seat_19), findViewById(R.id.ripple_seat_20),
            findViewById(R.id.ripple_seat_21), findViewById(R.id.ripple_seat_22), findViewById(R.id.ripple_seat_23), findViewById(R.id.ripple_seat_24), findViewById(R.id.ripple_seat_25),
        )
        heartsOverlay = findViewById(R.id.hearts_overlay)
        chatView = findViewById(R.id.room_chat)
        roomPlaybackView = findViewById(R.id.room_playback)
        bottomBarView = findViewById(R.id.overlay_06b3)
        chatInputText = findViewById(R.id.chat_input_text)
        emojiButton = findViewById(R.id.emoji_button)
        micButton = findViewById(R.id.mic_button)
        // The seat's speaking-mode views as SeatBadgeView 27-29 read them: emoji, mic and chat text.
        sessionInfo = emojiButton
        sessionStats = micButton
        sessionResult = chatInputText
        c2cBadgeView = findViewById(R.id.c2c_badge)
        progressOverlayView = findViewById(R.id.room_loading)
        gamesSlider.bind(SliderViews(findViewById(R.id.games_slider), findViewById(R.id.games_slider_pager), findViewById(R.id.games_slider_dots)))
        bindSeatActions(findViewById(R.id.speaker_button))
        chatInputController.also {
            it.roomRoot = root
            it.chatView = chatView!!
            it.chatOverlay = findViewById(R.id.chat_overlay)
            it.chatInputCardRoot = findViewById(R.id.pr)
            it.chatEditText = findViewById(R.id.chat_edit_text)
            it.bottomBar = bottomBarView!!
            it.layoutChatView()
        }
        bindRoomControls()
    }

    /**
     * Starts the room for the signed-in user: the voice session controller, the loader with its 8 s timeout
     * (connectionTimeoutToast, cancelled by InitialRevealController.revealUi), the seat renderer, and for a known room
     * and user a new session generation marked as the pending entry (which RoomStateApplier, syncAudioSession and the
     * bubble check), pushed to VoiceSessionController (LantaRenActionHandler2 19), the room socket and the room state
     * loop (RoomConnectionManager, "initial_join"). The first applied state reveals the room (maybeRevealRoomUi).
     */
    private fun startRoom() {
        val me = UserSession2.getUserId(this) ?: 0
        userId = me
        currentUserId = me
        lastRoomId = roomId
        currentRoomId = roomId
        // The password the room state is cached under (RoomStateUpdateCoroutine's putRoomState).
        configJob = roomPassword
        // VoiceSessionController with its session owner (LantaRenProviders 14 initialises it).
        LantaRenProviders(this, 14)()
        LoadingOverlayHelper.showLoading(progressOverlayView)
        profileJob = lifecycleScope.launch { connectionTimeoutToast(initialReveal.value) }
        seatRenderer()
        if (roomId <= 0 || me <= 0) return
        // The session's generation: the next of LantaRenEntry's session counter (from 1; nothing else reads it). The
        // pending entry names this room, generation and user, as the entry's readers (RoomStateApplier's entry stamp,
        // syncAudioSession, VoiceBubbleManager's owner and restore checks) expect of an entered room.
        val generation = synchronized(LantaRenEntry.stateLock) {
            val next = LantaRenEntry.sessionToken++
            LantaRenEntry.pendingRoomId = roomId
            LantaRenEntry.pendingTargetId = next
            LantaRenEntry.pendingViewerId = me
            next
        }
        sessionGeneration = generation
        sessionUserId = me
        sessionRole = roomPassword
        sessionToken = generation
        // The session (room, user, password, generation) pushed to VoiceSessionController.updateSession.
        LantaRenActionHandler2(this, 19)(roomId)
        (sessionComponents.value.sessionLazy.value as LantaRenSocket).connect(this, roomId, generation, roomPassword, me)
        roomConnectionManager.reconnect(roomId, me, generation, roomPassword.orEmpty(), "initial_join")
    }

    override fun onDestroy() {
        instanceCounter.decrementAndGet()
        profileJob?.cancel()
        // What startRoom started for a session: the room state loop and the room socket.
        if (sessionGeneration > 0) {
            roomConnectionManager.cancel("activity_destroy")
            (sessionComponents.value.sessionLazy.value as LantaRenSocket).disconnect("activity_destroy")
        }
        if (giftBannerHostLazy.isInitialized()) giftBannerHost().release()
        if (VoiceBubbleManager.liveActivityRef?.get() === this) VoiceBubbleManager.liveActivityRef = null
        super.onDestroy()
    }

    companion object {
        /** How many voice room screens are alive in the process. */
        @JvmField
        val instanceCounter = AtomicInteger()
    }
}
