/*
 * Routes one typed argument to a single room callback chosen by an integer kind, so one class can
 * stand in for many (Any?) -> Any? callbacks. Each call reads the RoomDeps from the owner's target
 * and forwards the cast argument to one of its members. Kinds 11 and 12 run inline logic instead.
 * Kind 11 takes a voice session from the server, resets the zego session manager's flags, caches
 * the session and may launch a speaker-join retry. Kind 12 records join-gate latency and starts
 * the RTC engine.
 */
package app.cybeza

import app.diag.DiagMetrics
import app.ui.MultiAdapter
import app.lantaren.RetrySpeakerJoin
import app.voice.room.VoiceRtcSessionParams
import android.os.SystemClock
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * kind picks the branch; any value outside 0–20, negatives included, falls to the last branch and
 * is treated as setIsCurrentUserHost.
 */
internal class LantaRenCallbackAction(
    private val owner: MultiAdapter,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Resolved on every call rather than captured, so it uses whatever the owner targets at
        // that moment; a target that is not RoomDeps throws ClassCastException.
        val deps = owner.target as RoomDeps
        return when (kind) {
            // Non-null casts such as Int or Boolean throw on a null or mistyped argument; only the
            // nullable casts like String? and Int? accept null.
            0 -> deps.getString.invoke(p1 as Int)
            1 -> deps.setRoomHasPassword.invoke(p1 as Boolean)
            2 -> deps.setIsChatMutedInRoom.invoke(p1 as Boolean)
            3 -> deps.setCurrentUserDisplayName.invoke(p1 as String?)
            4 -> deps.setCurrentUserAvatarUrl.invoke(p1 as String?)
            5 -> deps.updateMoreToolsVisibility.invoke(p1 as Int)
            6 -> deps.refreshEntertainmentGameUiForPrivilegeChange.invoke(p1 as Int)
            7 -> deps.setCurrentVoiceBgId.invoke(p1 as Int?)
            8 -> deps.renderValnoToState.invoke(p1 as LantaRenStateDto)
            9 -> deps.renderFamilyChip.invoke(p1 as LantaRenStateDto)
            10 -> deps.setLastRoomId.invoke(p1 as Int)
            11 -> {
                // A null session is allowed here: it still resets the manager's flags but skips
                // the caching and retry steps below.
                val session = p1 as LantaRenZegoSessionDto?
                if (!deps.isReleased.invoke()) {
                    // Kinds 11 and 12 both do nothing once deps are released or the activity is
                    // finishing or destroyed, so a late server reply changes no state.
                    val activity = deps.activity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val evt = deps.zegoSessionManager
                        // Fall back to the stored session role when the server sent none
                        val nextRole = session?.normalizedRole()
                            ?: LantaRenSession.state(LantaRenSession.current).role
                                .trim()
                                .toString()
                                .lowercase(Locale.ROOT)
                                .let { if (it.isBlank()) "listener" else it }

                        // Each call turns active and stale polling on and joined and throttled
                        // off, which restarts the manager's join state. For the role, a stored "
                        // Host " becomes "host" and a blank stored role becomes "listener".
                        evt.lastRole = nextRole
                        evt.active = true
                        evt.stalePollEnabled = true
                        evt.joined = false
                        evt.throttled = false
                        evt.recordForegroundTime()

                        if (session != null) {
                            val roomId = LantaRenSession.roomId
                            // A missing seat index counts as 0, so the cache below is written only
                            // when both room id and seat index are positive.
                            val seatIndex = LantaRenSession.seatIndex ?: 0

                            if (roomId > 0 && seatIndex > 0) {
                                val normalizedRole = session.normalizedRole()
                                evt.cachedSession = session
                                evt.cachedSessionAt = SystemClock.elapsedRealtime()
                                evt.cachedRoomId = roomId
                                evt.cachedSeatIndex = seatIndex
                                evt.cachedStreamKey = LantaRenSession.streamKey?.trim()
                                evt.cachedRole = normalizedRole
                            }

                            // Uses the session's own role, not the fallback role, so only a
                            // server-sent listener role can trigger the retry.
                            if (session.normalizedRole() == "listener" && !RoomJoinHelper.isDisabled()) {
                                val roomId2 = LantaRenSession.roomId
                                val userId = LantaRenSession.userId
                                val seatIndex2 = LantaRenSession.seatIndex
                                if (roomId2 > 0 && userId > 0 && seatIndex2 != null && seatIndex2 > 0) {
                                    val existing = evt.retryJob
                                    // Starts a retry only when none is running; a finished or
                                    // cancelled job is replaced, so this path keeps at most one
                                    // retry alive at a time.
                                    if (existing == null || !existing.isActive) {
                                        evt.retryJob = evt.scope.launch(
                                            Dispatchers.IO,
                                            block = RetrySpeakerJoin(evt, roomId2, userId, seatIndex2, null),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }

            12 -> {
                // Unlike kind 11, this cast is non-null, so a null argument throws here.
                val session2 = p1 as LantaRenZegoSessionDto
                if (!deps.isReleased.invoke()) {
                    val activity = deps.activity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val now = SystemClock.elapsedRealtime()
                        val startedAt = deps.joinGateStartedAt.invoke()
                        // A start time of 0 or less means no gate start was recorded; -1 marks
                        // that case and skips the metric. Example: now 10500 and start 8000 record
                        // 2500 ms.
                        val elapsedMs = if (startedAt > 0L) {
                            now - startedAt
                        } else {
                            -1L
                        }
                        if (elapsedMs >= 0L) {
                            DiagMetrics.recordLatency(
                                "rtc",
                                "join_gate_to_rtc_start_ms",
                                elapsedMs,
                                2600L,
                                "room=${deps.roomId}",
                            )
                        }
                        val params: VoiceRtcSessionParams = session2.toRtcSessionParams()
                        deps.rtcController.start(activity, params, deps.rtcListener)
                    }
                }
                Unit
            }
            13 -> deps.signalSlowNetEnd.invoke(p1 as String)
            14 -> deps.setLastUserId.invoke(p1 as Int)
            15 -> deps.setCurrentSeatRows.invoke(p1 as Int)
            16 -> deps.primeEntertainmentGameState.invoke(p1 as EntertainmentGameStateDto?)
            17 -> deps.onCoverUrlResolved.invoke(p1 as String?)

            18 -> {
                val state = p1 as LantaRenStateDto
                deps.battleStateRenderer.render(state.battle)
                Unit
            }

            // The list cast is unchecked, so a wrong element type fails only later, where the
            // elements are read.
            19 -> deps.updateCurrentSeatForceMuted.invoke(p1 as List<SeatDto>)
            20 -> deps.setRoomOwnerUserId.invoke(p1 as Int?)
            else -> deps.setIsCurrentUserHost.invoke(p1 as Boolean)
        }
    }
}
