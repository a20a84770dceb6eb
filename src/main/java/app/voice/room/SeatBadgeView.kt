package app.voice.room

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.entertainment.game.EntertainmentRoomController
import app.entertainment.game.SeatDeps
import app.cardgame.core.CardSeatProfile
import app.room.ui.LantaRenCallback
import app.session2.UserSession2
import app.voice.room2.RoomLifecycleObserver
import app.voice.room2.LanreRelController
import app.voice.room2.ActionClickListener
import app.voice.room2.LantaRenAccessor
import app.voice.seat.SeatRequestsBubble
import app.voice.seat.SeatRequestsDeps
import com.solvifen.app.feature.voice.LantaRenActivity

/** LantaRenActivity 的回调 / 懒加载工厂，按 kind 分派。 */
class SeatBadgeView(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * Action kinds return Unit so every kind yields Any?. Any kind not listed, including anything
     * above 28, falls to else and returns sessionResult instead of throwing.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val owner = activity
            // SeatDeps' fields that the activity holds, by name: the room id as SeatRequestsDeps takes
            // it (room2.LantaRenAccessor 7: the intent's extra_room_id until one is known) as the active
            // room, the room id (9), the session's user id (10), the seat grid's mode controller, the
            // room's short message for toasts and errors, whether a user sits on a seat of the seat
            // snapshot, whether the chat input is shown (the room's chat controller), the game's own state
            // the activity keeps, the seats' ripples through the seat renderer; the game's seat-tap, overlay and session hooks.
            EntertainmentRoomController(
                SeatDeps(
                    activity = owner,
                    scope = owner.lifecycleScope,
                    fragmentManager = owner.supportFragmentManager,
                    seatRoomMode = owner.seatUiModeController,
                    activeRoomIdProvider = { LantaRenAccessor(owner, 7)() as Int },
                    roomIdProvider = { LantaRenAccessor(owner, 9)() as Int },
                    roomOwnerUserIdProvider = { owner.roomOwnerUserId },
                    currentUserIdProvider = { LantaRenAccessor(owner, 10)() as Int },
                    currentUserSeatIdProvider = { owner.currentUserSeatId },
                    isCurrentUserHostOrAdmin = owner::isCurrentUserHostOrAdmin,
                    isRoomAdminUser = { owner.isAdmin },
                    runOnUiThread = { block -> owner.runOnUiThread(block) },
                    safeToast = { message -> owner.showMessage(-1, message) },
                    showError = { message -> owner.showMessage(-1, message) },
                    getString = { resId -> owner.getString(resId) },
                    seatSnapshotProvider = { owner.seatList },
                    refreshSeatOverlaysForSeats = { if (owner.hasSeatRenderer()) owner.seatRenderer().updateRipples(owner.seatList) },
                    restoreExternalGameUi = { state -> owner.cardGameTable.applyGameState(state) },
                    onGameUiModeChanged = { minimized -> owner.cardGameTable.minimized = minimized; owner.cardGameTable.updateVisibility() },
                    isUserSeated = { userId -> owner.seatList.any { it.user?.user_id == userId } },
                    isChatInputOpen = { owner.chatInputController.isChatInputShown() },
                    bottomBarProvider = { owner.bottomBarView },
                    gameUserIdProvider = { owner.gameUserId },
                    ensureSeatUser = owner::ensureSeatUser,
                    ensureTraceId = owner::ensureTraceId,
                    rippleOverlaysProvider = { owner.rippleOverlays },
                    setOnGameSeat = { onSeat -> owner.onGameSeat = onSeat },
                    setOnGameSeatEffective = { seat -> owner.onGameSeatEffective = seat },
                    setCanControlMusic = { allowed -> owner.canControlMusic = allowed },
                    updateMoreToolsVisibility = owner::updateMoreToolsVisibility,
                    // RoomDeps2's restoreChatForRoomMode (app.voice.room.LantaRenAccessor 16): the room is re-synced.
                    restoreChatForRoomMode = { _ -> app.voice.room.LantaRenAccessor(owner, 16)() },
                    // A seat's player from the room's loaded profiles; missing names are fetched by the
                    // room's profile prefetch (high priority: the seat shows no name yet).
                    profileById = { userId -> owner.userInfoCache[userId]?.let { CardSeatProfile(it.nick_name, it.head_image) } },
                    loadMissingNames = { ids -> ids.forEach { owner.prefetchScheduler.value.schedule(it, true) } },
                    // The game strip's seat taps go where the room's seat taps go (SeatActionDispatcher's default arm),
                    // once the room's seat controller exists.
                    isSeatActionsControllerInitialized = owner::isSeatActionsControllerInitialized,
                    handleSeatClickExternal = { roomId, seatId, anchor -> SeatActionDispatcher(owner, 4)(roomId, seatId, anchor) },
                    // Read by nothing in this version.
                    requestDownSeat = { _ -> Unit },
                    // The external game's state changed: the seats' ripples follow again (the renderer leaves them to
                    // the game's strip while it shows), and the game's session is re-synced for the local user.
                    syncExternalGameOverlays = { _ -> if (owner.hasSeatRenderer()) owner.seatRenderer().updateRipples(owner.seatList) },
                    refreshExternalGameSession = { _ ->
                        owner.entertainmentGameController().refreshExternalGameSession(LantaRenAccessor(owner, 10)() as Int)
                    },
                    // Back closes the game window to its minimized form.
                    closeGameWindowOnBack = { owner.entertainmentGameController().minimize() },
                )
            )
        }
        2 -> {
            // Precondition: currentSession must be non-null, otherwise `!!` throws
            // NullPointerException. Kind 25 reports whether it is set.
            activity.currentSession!!.cancel()
            Unit
        }
        5 -> {
            val owner = activity
            // SeatRequestsDeps' fields in order: scope, fragment manager, the room id (the intent's
            // extra_room_id until one is known), the last room id, the current user id, the
            // host-or-admin check and runOnUiThread.
            SeatRequestsBubble(
                SeatRequestsDeps(
                    owner.lifecycleScope,
                    owner.supportFragmentManager,
                    LantaRenAccessor(owner, 7),
                    LantaRenAccessor(owner, 9),
                    LantaRenAccessor(owner, 10),
                    LantaRenCallback(owner, 23),
                    LantaRenCallback(owner, 24),
                )
            )
        }
        // Falls back to 0 when getUserId returns null, so this kind always yields an Int.
        9 -> UserSession2.getUserId(activity) ?: 0
        14 -> {
            val owner = activity
            // The controller's deps (ActionClickListener), from what the activity holds: room id as
            // SeatRequestsDeps takes it (room2.LantaRenAccessor 7: the intent's extra_room_id until
            // one is known), the session's user id (kind 10), the room's short message, getString,
            // whether a room game is playing (the controls' Ludo block), the room background, the seat list,
            // the host-or-admin check for running the battle.
            val controller = LanreRelController(
                ActionClickListener(
                    owner.lifecycleScope,
                    owner.supportFragmentManager,
                    { LantaRenAccessor(owner, 7)() as Int },
                    { LantaRenAccessor(owner, 10)() as Int },
                    { message -> owner.showMessage(-1, message) },
                    { message -> owner.showMessage(-1, message) },
                    { resId -> owner.getString(resId) },
                    { owner.entertainmentGameController().isGamePlaying() },
                    { url -> owner.applyRoomBackground(url) },
                    { owner.seatList },
                    { owner.isCurrentUserHostOrAdmin(LantaRenAccessor(owner, 10)() as Int) },
                )
            )
            // The observer is added every time kind 14 runs, and each run builds a new controller.
            owner.lifecycle.addObserver(RoomLifecycleObserver(controller))
            controller
        }
        // A DialogFragment whose dialog is null or not showing does not count. With no fragments
        // the result is false.
        15 -> {
            // 是否有正在显示的 DialogFragment
            activity.supportFragmentManager.fragments.any { fragment ->
                fragment is DialogFragment && fragment.dialog?.isShowing == true
            }
        }
        16 -> activity.roomId
        // Yields 0 when the intent has no "extra_room_id" extra. Kind 21 reads the same value.
        17 -> activity.intent.getIntExtra("extra_room_id", 0)
        20 -> activity.roomId
        21 -> activity.intent.getIntExtra("extra_room_id", 0)
        23 -> {
            activity.finish()
            Unit
        }
        // Becomes true once finish() has been called, for example through kind 23.
        24 -> activity.isFinishing
        25 -> activity.currentSession != null
        26 -> activity.currentSession
        27 -> activity.sessionInfo
        28 -> activity.sessionStats
        else -> activity.sessionResult
    }
}
