/*
 * Wraps many reads and actions on a LantaRenActivity behind one function with no arguments, and
 * caseId fixes which one each instance performs. Reads return the activity's value as it is,
 * actions return Unit, and any id not listed returns the seat list. Most actions first check for a
 * positive room id, and some also need a known user. They then start coroutines on the activity's
 * lifecycle scope or on the seat-join repository's scope.
 */
package app.voice.room

import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.EventLog
import seat.SeatJoinRequest
import app.cybeza.VoiceSessionController

// Provides the activity's values and actions, selected by caseId.
class LantaRenAccessor(
    val activity: LantaRenActivity,
    val caseId: Int,
) : () -> Any? {

    /**
     * The return type is Any?, so each caller must cast the result to the type its case produces.
     */
    override fun invoke(): Any? =

        when (caseId) {
            0 -> activity.enteredAt

            1 -> activity.roomPassword

            2 -> {
                activity.run {
                    val roomId = this.roomId
                    // The warm-up task is posted to the UI thread even when there is no user id
                    // yet.
                    if (roomId > 0) runOnUiThread(WarmUpTask(0))
                    val userId = this.userId
                    if (userId != null) {
                        val resolvedRoomId = roomId
                        val sessionId = this.sessionId
                        // The same key is given to shouldRequestJoin and to the request, so the
                        // check and the request refer to the same room and session.
                        val key = buildRoomKey(resolvedRoomId, sessionId)
                        // All three checks must pass: a positive room, no join already pending for
                        // this room and session, and shouldRequestJoin agreeing.
                        if (resolvedRoomId > 0 && !RoomJoinGuard.isJoinPending(resolvedRoomId, sessionId) &&
                            shouldRequestJoin(resolvedRoomId, userId, sessionId, key)
                        ) {
                            val repository = lazySeatJoinRepository.value
                            repository.scope.launch(
                                Dispatchers.IO,
                                block = SeatJoinRequest(resolvedRoomId, userId, sessionId, repository, key),
                            )
                            // The refresh is scheduled right after the request is launched on IO,
                            // with a delay argument of 1_500.
                            seatRefresher().scheduleRefresh(resolvedRoomId, 1_500L)
                        }
                    }
                }
                Unit
            }

            3 -> {
                activity.run {
                    val roomId = this.roomId
                    // Because it runs on lifecycleScope, the refresh is cancelled when the
                    // activity's lifecycle is destroyed.
                    if (roomId > 0) lifecycleScope.launch { VoiceSeatRefreshJob(this@run, roomId).run() }
                }
                Unit
            }

            4 -> {
                activity.run {
                    val roomId = this.roomId
                    val selfId = userId
                    if (selfId != null && roomId > 0 && roomConnection != null) {
                        // The leave job is restarted only when the room has changed or no job is
                        // active. The isActive != true test also covers a null job. With
                        // roomJobRoomId 5, roomId 5 and an active job, the job is kept.
                        if (roomJobRoomId != roomId || roomJob?.isActive != true) {
                            roomJob?.cancel()
                            roomJobRoomId = roomId
                            roomJob = lifecycleScope.launch { roomLeaveJob(roomId, this@run) }
                        }
                        // The hidden-senders load starts on every call that passes the outer
                        // check, whether or not the leave job was restarted.
                        lifecycleScope.launch(
                            block = HiddenSendersLoaderCoroutine(roomId, selfId, this),
                        )
                    }
                }
                Unit
            }

            6 -> {
                activity.run {
                    val roomId = this.roomId
                    val sessionId = this.sessionId
                    val cursor = chatCursor
                    // A value of -1 means there is no usable cursor and no load happens.
                    var sinceId = -1L
                    // The cursor is read under its own lock. Its sinceId is used only when the
                    // cursor belongs to this same room and session and is not negative.
                    synchronized(cursor) {
                        val candidateSinceId = cursor.sinceId
                        if (roomId > 0 && roomId == cursor.roomId && sessionId == cursor.sessionId && candidateSinceId >= 0L) {
                            sinceId = candidateSinceId
                        }
                    }
                    if (sinceId >= 0L) {
                        // Any earlier chat job is cancelled before the new one is stored in
                        // chatJob.
                        chatJob?.cancel()
                        chatJob = lifecycleScope.launch(Dispatchers.IO) {
                            chatMessagesLoaderCoroutine(roomId, sinceId, this@run, sessionId)
                        }
                    }
                }
                Unit
            }

            7 -> {
                // Reading the lazy value creates the reveal object on first use.
                activity.initialReveal.value.retryReveal()
                Unit
            }

            8 -> {
                activity.run {
                    val seatId = currentUserSeatId
                    // A reclaim is armed only for seat 2 or higher. The time is taken from
                    // elapsedRealtime, which does not change when the wall clock is changed.
                    if (seatId != null && seatId >= 2) {
                        reclaimSeatNumber = seatId
                        reclaimArmedAt = SystemClock.elapsedRealtime()
                        EventLog.log(
                            "ws",
                            "seat_reclaim_armed",
                            "room=$roomId seat=$seatId reason=ws_transient_disconnect",
                        )
                    }
                }
                Unit
            }

            9 -> {
                activity.run<LantaRenActivity, View> {
                    // Falls back to the window content view when no root layout is available.
                    try {
                        // If rootView is null and the content view is not a ConstraintLayout, the
                        // cast throws. The catch then returns the content view without the cast,
                        // and !! throws if even that is null.
                        rootView ?: findViewById<View>(android.R.id.content) as ConstraintLayout
                    } catch (e: Exception) {
                        findViewById<View>(android.R.id.content)!!
                    }
                }
            }

            10 -> {
                val appContext = activity.applicationContext
                // The controller is initialised with the application context before its callback
                // is read.
                VoiceSessionController.init(appContext)
                VoiceSessionController.serviceCallback
            }

            // Case 11 reports whether the counter view exists, while case 12 returns the view
            // itself, which may be null.
            11 -> activity.counterView != null

            12 -> activity.counterView

            13 -> activity.isCurrentUserHost

            14 -> {
                // The room is finished with the reason "ws_finish".
                activity.finishRoom("ws_finish")
                Unit
            }

            15 -> activity.isMinimized

            // RoomDeps2's and Deps' restoreChatForRoomMode: the seat grid's mode is applied again, which shows the chat
            // list or the seats and game as the room's mode wants.
            16 -> {
                // Inside run, mode refers to the controller's own mode, so setMode applies the
                // current mode again.
                activity.seatUiModeController.run { setMode(mode) }
                Unit
            }

            // RoomDeps2's applySeatUiModeForCurrentMode: the seat grid's current mode is applied again.
            18 -> {
                activity.seatUiModeController.run { setMode(mode) }
                Unit
            }

            // RoomDeps2's and Deps' updateRoomLockIcon.
            19 -> {
                activity.updateRoomLockIcon()
                Unit
            }

            20 -> activity.chatView

            21 -> activity.lazySystemMessages.value

            // RoomDeps2's seatsControllerProvider: the room's seats (their views by seat id).
            22 -> activity.seatStore

            // seatRenderer is called only when the activity reports that it has one; otherwise the
            // result is null.
            23 -> if (activity.hasSeatRenderer()) activity.seatRenderer() else null

            24 -> activity.rtcEngine()

            25 -> activity.roomOwnerUserId

            26 -> activity.selfDisplayName

            27 -> activity.isInForeground

            28 -> activity.selfAvatarUrl

            else -> activity.seatList
        }
}
