/*
 * A single (Any?) -> Any? callback whose four captured values mean different things for each kind,
 * and every arm returns Unit. Kind 0 handles a tap on a voice seat view. It works out which seat
 * the view shows, logs the tap, and then takes the mic, shows a seat menu or opens the occupant's
 * profile sheet. Kind 3 joins a room tapped in the home list and blocks repeated joins of the same
 * room. Kind 5 sends a withdraw result either straight to its callback or through a pin dialog,
 * chosen by error code. Any other kind queues an SVGA file load on the cache executor.
 */
package app.voice.room

import app.bridge.RoomActionCallback
import app.wallet2.AppLog
import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.FragmentActivity
import bridge.DialogHost
import app.dispatch3.VoiceBubbleManager
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.voice.VoiceSeatView
import app.util4.ImageLoader
import app.layout.segment.AppHelpers
import app.chat2.HomeRoomsFragment
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.update.InstallStateListener
import loader.Loader
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import media.LoadCallback
import app.media.edit.SwitchLambda
import app.session2.UserSession2
import app.badge3.SvgaCache
import vip.UserAccessor
import app.withdraw.Locked
import app.withdraw.WithdrawStateListener
import withdraw.SeatMenuItem
import java.io.File

/*
 * DispatchLambda's kinds 0, 3, 5 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Single-argument callbacks merged into one class.
 *
 * Arguments vary per branch. The `when` expression dispatches based on [kind].
 */
class DispatchLambda2(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                val getSpeakerStateForSeat = second as MiroLixUiState
                val seats = fourth as List<Int>
                // `second` is invoked as a function and its result is read as the seat number. A
                // number of 0 or less, or no signed-in user, ends the tap with no effect.
                val seatNumber = (getSpeakerStateForSeat() as Number).toInt()
                val activity = (third as VoiceSeatController).activity
                val currentUserId = UserSession2.getUserId(activity)
                if (seatNumber > 0 && currentUserId != null) {
                    val renderer = (third as VoiceSeatController).seatStore
                    val seatView = first as VoiceSeatView
                    // Reverse lookup by identity (===) in seatViewsBySeatId, skipping key 1. If
                    // the view is registered only under key 1, or not at all, the captured
                    // candidate list is used instead.
                    val sourceMatch = renderer.seatViewsBySeatId.entries.firstOrNull { (key, value) -> key != 1 && value === seatView }?.key
                    val seat = if (sourceMatch != null) {
                        renderer.findSeatInfo(sourceMatch)
                    } else {
                        // The fallback tries the candidate seat ids in list order and keeps the
                        // first that findSeatInfo resolves. For example, with candidates [3, 7]
                        // where 3 is unknown, seat 7 is chosen; if none resolves, the tap does
                        // nothing.
                        var found: VoiceSeatUiModel? = null
                        for (candidate in seats) {
                            found = renderer.findSeatInfo(candidate)
                            if (found != null) break
                        }
                        found
                    }
                    if (seat != null) {
                        // getResourceEntryName throws for a view without a resource id, and
                        // runCatching turns that into a name such as "id_-1".
                        val viewName = runCatching { activity.resources.getResourceEntryName(seatView.id) }.getOrNull() ?: "id_${seatView.id}"
                        // In the log, -1 marks a seat that was found through the candidate list
                        // rather than the view map.
                        val clickedSeatId = sourceMatch ?: -1
                        val rawCandidates = seats.joinToString("/")
                        val callerIdLog = (third as VoiceSeatController).roomState.current.callerId ?: -1
                        // The log line only records the decision; nothing below depends on it.
                        AppLog.d("seats", "tap", "view=$viewName resolved=$clickedSeatId cands=$rawCandidates chosen=${seat.seatId} occ=${if (seat.occupied) 1 else 0} mine=$callerIdLog t=${SystemClock.elapsedRealtime()}")
                        val getSeats = (third as VoiceSeatController).onSeatsChanged
                        val isSlowModeProvider = (third as VoiceSeatController).seatBusyStateProvider
                        val isRequesting = seat.isRequestMode
                        if (!seat.occupied) {
                            val isSlowMode = isSlowModeProvider()
                            val isLockMode = getSeats()
                            val isEmptyLocked = seat.isLocked
                            // A locked empty seat shows a toast and no menu, unless either
                            // provider returns true.
                            if (isEmptyLocked && !isSlowMode && !isLockMode) {
                                VoiceSeatController.showToast(third as VoiceSeatController, activity.getString(2131890296))
                            } else {
                                val isMuted = seat.isSeatMuted
                                // When either provider is true, a five-entry menu is built with
                                // SeatActionTask codes 0–4. The mute, lock and request titles are
                                // chosen from the seat's current state.
                                val adminOptions = if (isSlowMode || isLockMode) {
                                    listOf(SeatActionItem(titleRes = 2131890285, iconRes = 2131232053, onClick = SeatActionTask(seatNumber, 0, third as VoiceSeatController, seat)), SeatActionItem(titleRes = if (isMuted) 2131890180 else 2131890182, iconRes = 2131232592, onClick = SeatActionTask(seatNumber, 1, third as VoiceSeatController, seat)), SeatActionItem(titleRes = if (isEmptyLocked) 2131890183 else 2131890181, iconRes = 2131232589, onClick = SeatActionTask(seatNumber, 2, third as VoiceSeatController, seat)), SeatActionItem(titleRes = if (isRequesting) 2131890283 else 2131890279, iconRes = 2131232590, onClick = SeatActionTask(seatNumber, 3, third as VoiceSeatController, seat)), SeatActionItem(titleRes = 2131890276, iconRes = 2131232207, onClick = SeatActionTask(seatNumber, 4, third as VoiceSeatController, seat)))
                                } else {
                                    emptyList()
                                }
                                // An empty option list means both providers were false. A muted
                                // seat then goes to onSeatTapped, and an unmuted seat goes to
                                // onSeatUpMic.
                                if (adminOptions.isEmpty()) {
                                    if (isMuted) {
                                        val userId = UserSession2.getUserId(activity)
                                        if (userId != null) {
                                            (third as VoiceSeatController).onSeatTapped(seatNumber, seat.seatId, userId)
                                        }
                                    } else {
                                        (third as VoiceSeatController).onSeatUpMic(seatNumber, seat.seatId)
                                    }
                                } else {
                                    (third as VoiceSeatController).showSeatMenu(seatView, adminOptions)
                                }
                            }
                        } else {
                            val occupantUserId = seat.userId
                            // Tapping your own seat opens a menu of three entries (codes 5 and 6,
                            // and avatar refresh mode 0) when either provider is true. Otherwise
                            // it has two entries (code 7 and avatar refresh mode 1).
                            if (occupantUserId == currentUserId) {
                                val isSlowModeByRole = isSlowModeProvider()
                                val isLockMode = getSeats()
                                val menuItems = if (isSlowModeByRole || isLockMode) {
                                    listOf(SeatActionItem(2131890275, 2131232588, SeatActionTask(seatNumber, 5, third as VoiceSeatController, seat)), SeatActionItem(2131890280, 2131232585, AvatarRefreshAction(third as VoiceSeatController, seat, getSpeakerStateForSeat, 0)), SeatActionItem(if (isRequesting) 2131890283 else 2131890279, 2131232590, SeatActionTask(seatNumber, 6, third as VoiceSeatController, seat)))
                                } else {
                                    listOf(SeatActionItem(2131890275, 2131232588, SeatActionTask(seatNumber, 7, third as VoiceSeatController, seat)), SeatActionItem(2131890280, 2131232585, AvatarRefreshAction(third as VoiceSeatController, seat, getSpeakerStateForSeat, 1)))
                                }
                                (third as VoiceSeatController).showSeatMenu(seatView, menuItems)
                            } else if (occupantUserId != null && occupantUserId > 0 && occupantUserId != currentUserId) {
                                // The drawable may be null when the seat view has no avatar image;
                                // it is passed on as it is.
                                val avatarDrawable = seatView.avatarView?.avatarImageView?.drawable
                                val otherUserId = occupantUserId
                                val userId = currentUserId
                                val isOwner = seat.isRoomOwner
                                val seatNickname = (third as VoiceSeatController).getSeatNickName(seat.seatId)
                                LantaRenEntry.showUserProfileSheet(fm = (third as VoiceSeatController).seatStateFlow, seatNumber = seatNumber, targetUserId = otherUserId, currentUserId = userId, avatarUrl = seat.avatarUrl, avatarDrawable = avatarDrawable, isRoomOwner = isOwner, seatNickname = seatNickname, )
                            }
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val room = it as LantaRenDto
                val fragment = first as HomeRoomsFragment
                val ctx = fragment.requireContext()
                val currentUserId = UserSession2.getUserId(ctx)
                val launchRoom = second as SwitchLambda
                // Only password-free rooms owned by someone else take the guarded join path. Rooms
                // with a password, your own rooms, and taps with no signed-in user go straight to
                // launchRoom.
                if (currentUserId != null && !room.has_password && room.user_id != currentUserId) {
                    // The tap time is captured before the coroutine starts, so quickJoin gets the
                    // moment of the tap and not the moment the coroutine runs.
                    val now = SystemClock.elapsedRealtime()
                    // If a recent join or a join in progress is reported for this room, the tap is
                    // dropped entirely and launchRoom is not called either.
                    if (!VoiceBubbleManager.hasRecentJoin(ctx, room.room_id) && !VoiceBubbleManager.isJoinInProgress(room.room_id, ctx, null)) {
                        if (fragment.lastJoinRoomId == room.room_id) {
                            return Unit
                        }
                        // The id is recorded before launching, so a second tap on the same room,
                        // arriving before quickJoin completes, returns at the check above.
                        fragment.lastJoinRoomId = room.room_id
                        val callback = fourth as RoomActionCallback
                        val anchor = third as View
                        // Launched in the view lifecycle's scope, so the join coroutine is
                        // cancelled when the fragment's view is destroyed.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.quickJoin(anchor, callback, room, currentUserId, now, launchRoom)
                        }
                    }
                } else {
                    launchRoom.invoke(room)
                }
                return Unit
            }
            5 -> {
                val result = it as Result<String>
                // A success goes straight to the callback. For a failure, "PIN_REQUIRED" opens the
                // pin dialog with flag false and "PIN_NOT_SET" opens it with flag true. A Locked
                // state from toPinError opens it with that state, and any other failure is passed
                // to the callback unchanged.
                val exception = result.exceptionOrNull()
                var errorCode: WithdrawStateListener? = null
                if (exception != null) {
                    // toPinError runs only on failure; errorCode stays null for a success.
                    errorCode = ImageLoader.toPinError(exception)
                }
                val openPinLockApi = first as (Result<String>) -> Unit
                if (exception == null) {
                    openPinLockApi.invoke(result)
                } else if (ImageLoader.withdrawErrorCode(exception) == "PIN_REQUIRED") {
                    AppHelpers.showPinDialog(second as DialogHost, third as SeatMenuItem, openPinLockApi, fourth as Function2<Any?, Any?, Any?>, false, result, null)
                } else {
                    if (ImageLoader.withdrawErrorCode(exception) == "PIN_NOT_SET") {
                        AppHelpers.showPinDialog(second as DialogHost, third as SeatMenuItem, openPinLockApi, fourth as Function2<Any?, Any?, Any?>, true, result, null)
                        return Unit
                    }
                    val lockedState = errorCode
                    if (lockedState is Locked) {
                        AppHelpers.showPinDialog(second as DialogHost, third as SeatMenuItem, openPinLockApi, fourth as Function2<Any?, Any?, Any?>, false, result, lockedState)
                    } else {
                        openPinLockApi.invoke(result)
                    }
                }
                return Unit
            }
            else -> {
                val file = it as File
                val context = second as Context
                val assetPath = third as String
                val callback = fourth as LoadCallback
                val displayName = first as String
                // Loader is built with kind 6 and handed to the cache's executor, and this call
                // returns without waiting for the load.
                val runnable = Loader(displayName, file, context, assetPath, callback, 6)
                SvgaCache.loadExecutor.execute(runnable)
                return Unit
            }

        }
    }
}
