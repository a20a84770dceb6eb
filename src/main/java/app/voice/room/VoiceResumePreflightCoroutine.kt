/*
 * Runs the room preflight check when voice resumes and closes its operation trace on both success
 * and failure. It then acts on the result only if the session it started for is still current. A
 * rejection shows its message unless ban notices are suppressed, then leaves the room. A proceed
 * result applies any returned room state.
 */
package app.voice.room

import app.session2.LantaRenBanNoticeTracker
import app.cybeza.RoomPreflight

private suspend fun voiceResumePreflightCoroutine(
    activity: com.solvifen.app.feature.voice.LantaRenActivity,
    roomId: Int,
    selfViewerId: Int,
    roomRole: String,
    modeAtStart: Int,
    wsLogPrefix: String,
) {
    val result = try {
        activity.preflightHolder.value.check(
            roomId = roomId,
            selfViewerId = selfViewerId,
            roomRole = roomRole,
            modeAtStart = modeAtStart,
        )
    } catch (t: Throwable) {
        // Close the trace before propagating the failure.
        activity.endOperationTrace("voice_resume_preflight")
        throw t
    }
    activity.endOperationTrace("voice_resume_preflight")
    // This is cleared before the session check, so a stale notice is dropped even when the result
    // is then ignored.
    activity.deferredNotice = null
    // フェッチ中にセッションが変わっていれば何もしない。
    if (!activity.isCurrentSession(roomId, selfViewerId, modeAtStart, roomRole)) return
    when (result) {
        is RoomPreflight.ValidationResult.RejectResult -> {
            if (!LantaRenBanNoticeTracker.isSuppressed()) {
                activity.showSnackbar(-1, result.message)
            }
            activity.exitRoomAuthoritatively("${wsLogPrefix}_${result.reason}")
        }
        is RoomPreflight.ValidationResult.ProceedResult -> {
            result.roomState?.let {
                activity.roomStateApplierHolder.value.applyRoomState(
                    state = it,
                    selfViewerId = selfViewerId,
                    modeAtStart = modeAtStart,
                )
            }
        }
    }
}
