/*
 * Routes a three-argument call to a room action on LantaRenActivity, and caseId, fixed at
 * construction, picks the action. Cases 0 to 3 cast their arguments and forward them to the
 * connection manager, the operation tracer or the seat controller. Every other caseId handles a
 * tap on a seat and needs a signed-in user and a positive room id. It then looks at whether the
 * seat is seat 1, whether it is occupied and by whom, and two Boolean flags read from the
 * controller's providers. From these it shows a seat menu, a profile sheet or a toast, or acts on
 * the seat directly.
 */
package app.voice.room

import android.view.View
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.user.AvatarFrameView
import com.solvifen.app.feature.voice.LantaRenActivity

internal class SeatActionDispatcher(
    private val activity: LantaRenActivity,
    private val caseId: Int,
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Arguments are cast to the types each case expects, so a null or wrong-typed argument throws
     * rather than being skipped. Every path returns Unit.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any {
        when (caseId) {
            0 -> {
                val roomId = arg1 as Int
                val seatId = arg2 as Int
                val roomType = arg3 as String
                val connectionManager = activity.roomConnectionManager
                // Rejoins through the connection manager with the activity's current mode and the
                // fixed string "initial_join" as the last argument.
                connectionManager.reconnect(roomId, seatId, activity.mode, roomType, "initial_join")
            }
            1 -> {
                val opId = arg1 as String
                val normal = arg2 as String
                val slow = arg3 as String
                activity.beginOperationTrace(opId, normal, slow)
            }
            2 -> {
                val opId = arg1 as String
                val normal = arg2 as String
                val slow = arg3 as String
                // Makes the same trace call as case 1, with the arguments in the same order.
                activity.beginOperationTrace(opId, normal, slow)
            }
            3 -> {
                val roomId = arg1 as Int
                val seatId = arg2 as Int
                val lockState = arg3 as Int
                // The third argument, read here as lockState, goes straight through as the third
                // parameter of applySeatChange.
                activity.seatActionsController.applySeatChange(roomId, seatId, lockState)
            }
            else -> {
                val roomId = arg1 as Int
                val seatId = arg2 as Int
                val anchor = arg3 as View
                val seatActionsController = activity.seatActionsController
                val dialog = seatActionsController.activity
                // If there is no user id, or the room id is zero or below, the tap does nothing
                // and Unit is returned.
                val currentUserId = UserSession2.getUserId(dialog)
                if (currentUserId != null && roomId > 0) {
                    // These hold the controller's roomInfoProvider, roomStateProvider and
                    // fragmentManager. The two providers are invoked later and their results cast
                    // to Boolean, so they must return Boolean. The fragmentManager is passed as
                    // the first argument of showUserProfileSheet.
                    val isHost = seatActionsController.roomInfoProvider
                    val currentHost = seatActionsController.roomStateProvider
                    val isPk = seatActionsController.fragmentManager
                    // Seat 1 is resolved from the controller's currentSeats list, and every other
                    // seat through seatStore.
                    if (seatId == 1) {
                        // pkActive holds the roomStateProvider result and hostFlag the
                        // roomInfoProvider result. Together they pick one of the three branches
                        // below.
                        val pkActive = currentHost.invoke() as Boolean
                        val hostFlag = isHost.invoke() as Boolean
                        // Takes the first entry with seat_id 1, or null if there is none. A null
                        // leads to the permission toast in the first two branches.
                        val hostInfo = seatActionsController.currentSeats().firstOrNull {
                            val seatIdx = it.seat_id
                            seatIdx == 1
                        }
                        // When both flags are false, an occupied seat 1 with a positive user id
                        // opens that user's profile sheet, and otherwise the permission toast is
                        // shown. The avatar comes from the tapped view if it is an
                        // AvatarFrameView, and from the controller's hostSeatView if not.
                        if (!pkActive && !hostFlag) {
                            val hostUserId = hostInfo?.user?.user_id
                            if (hostInfo != null && hostInfo.occupied && hostUserId != null && hostUserId > 0) {
                                val avatarDrawable = if (anchor is AvatarFrameView) anchor.avatarImageView.drawable
                                else seatActionsController.hostSeatView.avatarView.avatarImageView.drawable
                                LantaRenEntry.showUserProfileSheet(
                                    isPk,
                                    roomId,
                                    hostUserId,
                                    currentUserId,
                                    null,
                                    hostInfo.user?.head_image,
                                    avatarDrawable,
                                    hostInfo.user?.is_mysterious_in_room,
                                    hostInfo.user?.nick_name,
                                )
                                return Unit
                            }
                            val msg = dialog.getString(R.string.voice_seat_need_permission)
                            VoiceSeatController.showToast(seatActionsController, msg)
                            return Unit
                        }
                        // When only hostFlag is true, the check and profile sheet are the same.
                        // The difference is that a tap on a view that is not an AvatarFrameView
                        // passes a null avatar instead of the host seat view's drawable.
                        if (!pkActive && hostFlag) {
                            val hostUserId = hostInfo?.user?.user_id
                            if (hostInfo != null && hostInfo.occupied && hostUserId != null && hostUserId > 0) {
                                val avatarDrawable = if (anchor is AvatarFrameView) anchor.avatarImageView.drawable else null
                                LantaRenEntry.showUserProfileSheet(
                                    isPk,
                                    roomId,
                                    hostUserId,
                                    currentUserId,
                                    null,
                                    hostInfo.user?.head_image,
                                    avatarDrawable,
                                    hostInfo.user?.is_mysterious_in_room,
                                    hostInfo.user?.nick_name,
                                )
                                return Unit
                            }
                            val msg = dialog.getString(R.string.voice_seat_need_permission)
                            VoiceSeatController.showToast(seatActionsController, msg)
                            return Unit
                        }
                        // Reached only when pkActive is true. The menu depends on whether the
                        // current user's own seat id is 1.
                        val mySeatId = seatActionsController.currentSeatId()
                        // On seat 1 the user gets the change-down and leave-seat menu; anyone else gets the
                        // kick and mute menu.
                        val safeTag = if (mySeatId == 1) "type_down" else "type_up"
                        // A null is_mute, or no seat-1 entry at all, counts as not muted, which
                        // selects the mute label.
                        val isUserMute = hostInfo?.is_mute == true
                        val items = if (safeTag == "type_down") {
                            // The trailing numbers go unchanged into the task constructors.
                            // DelayedInvoke gets 0 here and 2 in the other menu.
                            val invokeBlock = DelayedInvoke(seatActionsController, roomId, 0)
                            val heartbeatTask = AvatarBindTask(seatActionsController, roomId, currentUserId, hostInfo, anchor, 1)
                            listOf(
                                SeatActionItem(R.string.voice_seat_change_down, R.drawable.ic_seat_change, invokeBlock),
                                SeatActionItem(R.string.voice_seat_leave_seat, R.drawable.ic_seat_update_avatar, heartbeatTask)
                            )
                        } else {
                            val inviteTask = DelayedInvoke(seatActionsController, roomId, 2)
                            val kickItem = SeatActionItem(R.string.voice_seat_kick_seat, R.drawable.ic_seat_up, inviteTask)
                            // The label and the isUserMute flag given to VisibilityToggleAction
                            // both come from the same seat-1 mute state read above.
                            val muteLabel = if (isUserMute) R.string.voice_seat_unmute else R.string.voice_seat_mute
                            listOf(
                                kickItem,
                                SeatActionItem(
                                    muteLabel,
                                    R.drawable.ic_seat_delete,
                                    VisibilityToggleAction(seatActionsController, roomId, currentUserId, isUserMute, 2)
                                )
                            )
                        }
                        seatActionsController.showSeatMenu(anchor, items)
                    } else {
                        // For any seat other than 1, a seat id with no entry in seatStore ends the
                        // tap with no action.
                        val finalSeatIndex = seatActionsController.seatStore.findSeatInfo(seatId)
                        if (finalSeatIndex != null) {
                            val canMuteMic = finalSeatIndex.occupied
                            // The direct seat calls below receive this seatId from the seat entry,
                            // not the tapped seatId argument.
                            val needsPk = finalSeatIndex.seatId
                            // This is the empty-seat path. The occupied path below handles the
                            // user's own seat and other users' seats.
                            if (!canMuteMic) {
                                val isWebActive = currentHost.invoke() as Boolean
                                val isGuest = isHost.invoke() as Boolean
                                // A locked empty seat gives only a toast when both flags are
                                // false. With either flag set, the full menu is built instead, and
                                // it includes the unlock item.
                                if (finalSeatIndex.isLocked && !isWebActive && !isGuest) {
                                    val msg = dialog.getString(R.string.voice_seat_locked)
                                    VoiceSeatController.showToast(seatActionsController, msg)
                                } else {
                                    val isRequestMode = finalSeatIndex.isRequestMode
                                    // Without either flag no menu is shown and the tap acts on the seat directly
                                    val items = if (!isWebActive && !isGuest) {
                                        emptyList()
                                    } else {
                                        // The five items come in a fixed order: kick, an entry
                                        // whose label depends on request mode, lock or unlock,
                                        // mute or unmute, then history. The lock and mute labels
                                        // flip with the seat's current state, so each offers the
                                        // opposite action.
                                        listOf(
                                            SeatActionItem(
                                                R.string.voice_seat_kick_seat,
                                                R.drawable.ic_seat_up,
                                                SeatActionTask(roomId, 8, seatActionsController, finalSeatIndex)
                                            ),
                                            SeatActionItem(
                                                if (isRequestMode) 2131890180 else 2131890182,
                                                2131232592,
                                                SeatInviteTask(seatActionsController, roomId, finalSeatIndex, currentUserId, 3)
                                            ),
                                            SeatActionItem(
                                                if (finalSeatIndex.isLocked) R.string.voice_seat_unlock_seat else R.string.voice_seat_lock_seat,
                                                R.drawable.ic_seat_lock,
                                                SeatInviteTask(seatActionsController, roomId, finalSeatIndex, currentUserId, 4)
                                            ),
                                            SeatActionItem(
                                                if (finalSeatIndex.isSeatMuted) R.string.voice_seat_unmute else R.string.voice_seat_mute,
                                                R.drawable.ic_seat_delete,
                                                SeatInviteTask(seatActionsController, roomId, finalSeatIndex, currentUserId, 5)
                                            ),
                                            SeatActionItem(
                                                R.string.voice_seat_history,
                                                R.drawable.ic_san,
                                                SeatInviteTask(roomId, currentUserId, seatActionsController, finalSeatIndex)
                                            )
                                        )
                                    }
                                    when {
                                        // Example: with both flags false and an unlocked seat,
                                        // items is empty. A request-mode seat then goes to
                                        // onSeatTapped with the user id, and any other seat goes
                                        // to onSeatUpMic.
                                        items.isNotEmpty() -> seatActionsController.showSeatMenu(anchor, items)
                                        isRequestMode -> seatActionsController.onSeatTapped(roomId, needsPk, currentUserId)
                                        else -> seatActionsController.onSeatUpMic(roomId, needsPk)
                                    }
                                }
                            } else {
                                // On an occupied seat, a userId equal to the current user opens
                                // the own-seat menu. A different positive id opens that user's
                                // profile sheet, and a null or non-positive id does nothing.
                                val needs = finalSeatIndex.userId
                                if (needs != null && needs == currentUserId) {
                                    val isWebActive = currentHost.invoke() as Boolean
                                    val isGuest = isHost.invoke() as Boolean
                                    // With either flag set, the own-seat menu adds the leave-seat
                                    // item. Without them, only change-down is offered, and its
                                    // task gets 2 instead of 1 as the trailing number.
                                    val items = if (isWebActive || isGuest) {
                                        listOf(
                                            SeatActionItem(
                                                R.string.voice_seat_change_down,
                                                R.drawable.ic_seat_change,
                                                SeatInviteTask(seatActionsController, roomId, finalSeatIndex, currentUserId, 1)
                                            ),
                                            SeatActionItem(
                                                R.string.voice_seat_leave_seat,
                                                R.drawable.ic_seat_update_avatar,
                                                AvatarBindTask(seatActionsController, roomId, currentUserId, finalSeatIndex, anchor, 0)
                                            )
                                        )
                                    } else listOf(
                                        SeatActionItem(
                                            R.string.voice_seat_change_down,
                                            R.drawable.ic_seat_change,
                                            SeatInviteTask(seatActionsController, roomId, finalSeatIndex, currentUserId, 2)
                                        )
                                    )
                                    seatActionsController.showSeatMenu(anchor, items)
                                } else {
                                    if (needs != null && needs > 0 && needs != currentUserId) {
                                        // Only a tapped AvatarFrameView supplies a drawable here;
                                        // otherwise the sheet gets null.
                                        val avatarDrawable = if (anchor is AvatarFrameView) anchor.avatarImageView.drawable else null
                                        val isMysterious = finalSeatIndex.isMysteriousInRoom
                                        // The nickname is looked up through the controller by seat
                                        // id, while the avatar URL and the mysterious flag come
                                        // from the seat entry.
                                        val nickName = seatActionsController.getSeatNickName(needsPk)
                                        LantaRenEntry.showUserProfileSheet(
                                            isPk,
                                            roomId,
                                            needs,
                                            currentUserId,
                                            null,
                                            finalSeatIndex.avatarUrl,
                                            avatarDrawable,
                                            isMysterious,
                                            nickName,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every branch ends here or at an earlier return, and all of them return Unit.
        return Unit
    }
}
