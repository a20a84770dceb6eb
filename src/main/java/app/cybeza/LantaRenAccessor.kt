/*
 * Exposes fields and actions of a LantaRenActivity as a no-argument function, with the selector
 * fixed at construction choosing what invoke reads, clears or runs. Several selectors resolve the
 * room id the same way, from activity.roomId when positive, else from the "extra_room_id" intent
 * extra. Selectors 18 and 28 compare the pending entry under LantaRenEntry.stateLock before asking
 * VoiceSessionController to keep the RTC transport, and 27 recomputes the restore guard and syncs
 * service state.
 */
package app.cybeza

import app.session2.UserSession2
import app.voice.room.LantaRenEntry
import com.solvifen.app.feature.voice.LantaRenActivity

class LantaRenAccessor(
    private val activity: LantaRenActivity,
    private val selector: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Any selector not listed below, such as 7, returns UserSession2.getUserId(activity).
        return when (selector) {
            1 -> activity.prefsListener
            // Side-effect selectors return Unit so every branch yields a value for the Any?
            // result.
            2 -> { activity.prefsListener = null; Unit }
            // With roomId 0 and an intent extra of 42 this returns 42; with neither set it returns
            // 0.
            3 -> if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
            4 -> activity.targetId
            5 -> activity.roomName
            6 -> activity.roomId
            9 -> activity.roomId
            10 -> { activity.finish(); Unit }
            11 -> activity.intent
            14 -> if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
            17 -> activity.targetId
            18 -> {
                val roomId = if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
                val targetId = activity.targetId
                if (roomId > 0 && targetId > 0) {
                    var guardMatch: Boolean
                    // Both pending fields are read under the lock so the room and target are
                    // compared as one consistent pair.
                    synchronized(LantaRenEntry.stateLock) {
                        guardMatch = (LantaRenEntry.pendingRoomId == roomId && LantaRenEntry.pendingTargetId == targetId)
                    }
                    // keepRtcTransportActive is consulted only when the pending entry matches this
                    // activity's room and target.
                    if (guardMatch) {
                        VoiceSessionController.keepRtcTransportActive(roomId, activity.targetId)
                    } else false
                } else false
            }
            26 -> activity.uiForeground
            27 -> {
                val roomId = if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
                // The restore-guard result is stored on the activity before syncServiceState, so
                // later reads of restoreGuardMatched see the same value that was passed here.
                activity.restoreGuardMatched = LantaRenEntry.isRestoreGuardMatch(roomId, activity.targetId)
                VoiceSessionController.syncServiceState(
                    activity.restoreGuardMatched,
                    LantaRenEntry.isLeaveGuardMatch(if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0), activity.targetId),
                    if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0),
                    activity.targetId
                )
                Unit
            }
            28 -> {
                val roomId = if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
                val targetId = activity.targetId
                // A non-positive room or target id yields false without taking the lock.
                if (roomId > 0 && targetId > 0) {
                    var guardMatch: Boolean
                    synchronized(LantaRenEntry.stateLock) {
                        guardMatch = (LantaRenEntry.pendingRoomId == roomId && LantaRenEntry.pendingTargetId == targetId)
                    }
                    if (guardMatch) {
                        VoiceSessionController.keepRtcTransportActive(roomId, activity.targetId)
                    } else false
                } else false
            }
            else -> UserSession2.getUserId(activity)
        }
    }
}
