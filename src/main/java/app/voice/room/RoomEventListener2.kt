/*
 * Passes room engine callbacks to one of two owners, chosen by kind. Kind 0 treats owner as a
 * LantaRenActivity and drives its mic monitor and the card table's speaking markers. Any other
 * kind treats owner as a CallBinding and keeps CallManager's shared call state in step with media
 * events. The onReady, onFailed and onStatsUpdated call branches first check that the current call
 * state has this session's callId, so callbacks for another call change nothing. Callbacks whose
 * branches are empty for both kinds do nothing.
 */
package app.voice.room

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.binding.CallBinding
import app.call.host.CallManager
import app.call.host.CallPollingTask
import app.call.host.CallStatus
import app.call.host.ZegoTokenUpdater
import app.cardgame.core.CardTableMapper
import app.session.CallSession
import com.solvifen.app.feature.call.CallForegroundService
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

/**
 * The owner's type must match kind, or the cast inside a callback fails.
 */
class RoomEventListener2(private val owner: Any, private val kind: Int) : RoomEventListener {
    override fun onLevelsUpdated(levels: FloatArray) {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }
    override fun onStart() {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }
    override fun onReady() {
        when (kind) {
            0 -> {
                val monitor = (owner as LantaRenActivity).micMonitor
                monitor.resetLevels()
                monitor.applyMicUiState()
            }
            else -> {
                val binding = owner as CallBinding
                val controller = binding.controller as RoomController
                // The controls are enabled and loading is cleared as soon as the room is ready,
                // before the call-state check runs.
                controller.setEnabled(true)
                controller.setLoading(false)
                val session = binding.session as CallSession
                val callState = CallManager.state.value
                if (callState != null && callState.callId == session.callId) {
                    // Marks the call active. connectedAt keeps any earlier value, so a repeated
                    // onReady does not reset the connection time.
                    CallManager.state.value = callState.copy(
                        status = CallStatus.ACTIVE,
                        connectedAt = callState.connectedAt ?: SystemClock.elapsedRealtime()
                    )
                    val context = session.context as Context
                    val intent = Intent(context, CallForegroundService::class.java)
                    intent.putExtra("peer_name", callState.peerName)
                    // Any exception from starting the foreground service is swallowed, so the
                    // polling below still starts.
                    try {
                        ContextCompat.startForegroundService(context, intent)
                    } catch (e: Throwable) {
                    }
                    // The previous polling job is cancelled before the new one is launched, so
                    // this listener replaces the job instead of stacking another.
                    CallManager.pollingJob?.cancel(null)
                    CallManager.pollingJob = CallManager.scope.launch(
                        block = CallPollingTask(session.callId, context)
                    )
                }
            }
        }
    }
    override fun onFailed(state: ConnectionState, message: String) {
        when (kind) {
            0 -> { }
            else -> {
                val session = (owner as CallBinding).session as CallSession
                val callState = CallManager.state.value
                if (callState != null && callState.callId == session.callId) {
                    // ConnectionState ordinals 2, 3 and 4 count as media-connected. For example,
                    // ordinal 1 gives false.
                    val connected = state.ordinal == 2 || state.ordinal == 3 || state.ordinal == 4
                    // The state is written only when the flag differs and is left untouched
                    // otherwise.
                    if (callState.mediaConnected != connected) {
                        CallManager.state.value = callState.copy(mediaConnected = connected)
                    }
                }
            }
        }
    }
    override fun onStop() {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }
    override fun onReset() {
        when (kind) {
            0 -> { }
            else -> {
                val session = (owner as CallBinding).session as CallSession
                // This is launched in CallManager's scope with no call-state check, so it runs on
                // every reset.
                CallManager.scope.launch(
                    block = ZegoTokenUpdater(session.callId, session.context as Context)
                )
            }
        }
    }
    override fun onStatsUpdated(levels: Map<Int, Int>) {
        when (kind) {
            0 -> {
                val activity = owner as LantaRenActivity
                // When levelsEnabled is false, incoming levels are dropped entirely, and the
                // table's speaking markers are not updated.
                if (activity.levelsEnabled) {
                    activity.micMonitor.updateLevels(levels)
                    val bridge = activity.cardGameBridge()
                    val table = bridge.table
                    if (table != null) {
                        // users loud enough to count as speaking
                        val speakingUids = levels.filterValues { it >= 10 }.keys
                        val anyoneSpeaking = speakingUids.isNotEmpty()
                        table.speakerIndicator?.isAnyoneSpeaking = anyoneSpeaking
                        // Speaking uids that have no entry in seatByUid are dropped by mapNotNull.
                        val seats = speakingUids.mapNotNull { bridge.seatByUid[it] }.toSet()
                        val snapshot = table.state.snapshot
                        if (snapshot != null) {
                            // Engine seats are shifted into view seats by the snapshot's offset.
                            // Without a snapshot the speaking flag is still set, but the seat
                            // markers stay unchanged.
                            val offset = CardTableMapper.seatOffset(snapshot)
                            table.tableView.setSpeaking(
                                seats.map { CardTableMapper.toViewSeat(it, offset) }.toSet()
                            )
                        }
                    }
                }
            }
            else -> {
                val session = (owner as CallBinding).session as CallSession
                val callState = CallManager.state.value
                if (callState != null && callState.callId == session.callId) {
                    val selfUid = CallManager.currentUserId(session.context as Context)
                    // fall back to the first level that isn't our own
                    val peerLevel = levels[callState.peerUid]
                        ?: levels.entries.firstOrNull { it.key != selfUid }?.value
                        ?: 0
                    // For example, with peerUid 5, self 1 and levels {1: 40, 7: 15}, peerLevel
                    // becomes 15. With only {1: 40} it becomes 0.
                    CallManager.peerLevel.value = peerLevel
                }
            }
        }
    }
    override fun logWarning(message: String) {
        when (kind) {
            0 -> { }
            else -> { (owner as CallBinding).session as CallSession }
        }
    }
    override fun logInfo(message: String) {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }
}
