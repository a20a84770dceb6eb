/*
 * Keeps the mic and speaker buttons, the RTC engine's mic and speaker settings and the per-seat
 * ripple overlays in step with state read through provider lambdas, whose results are cast
 * directly, so they must return Boolean (Int? for the active speaker). applyMicUiState derives an
 * effective mute from on-seat, mic-muted and force-muted state and pushes it to the engine and the
 * publish callback only when that state changes. applyMicPublishState compares the same intent
 * with the engine's actual capture and turns the mic off when it captures while it should be
 * silent. onOccupancyChanged supplies the user-to-seat map that onLevelsUpdated uses to turn audio
 * levels into decaying per-seat values.
 */
package app.voice.room

import android.graphics.Color
import android.os.SystemClock
import android.util.Log
import android.widget.ImageView
import app.cybeza.VoiceSessionController
import app.log.EventLog
import app.media.support.AudioMixingManager
import com.solvifen.app.R
import kotlin.math.max

internal class VoiceAudioUiController(
    private val rtcEngine: SeatRoomController,
    private val rippleHost: RippleOverlayRegistry,
    private val micButton: ImageView,
    private val speakerButton: ImageView,
    @JvmField val isOnSeatProvider: () -> Any?,
    @JvmField val isMicMutedProvider: () -> Any?,
    @JvmField val recordingStateProvider: (Boolean) -> Any?,
    @JvmField val isSpeakerOnProvider: () -> Any?,
    @JvmField val unusedToggleProvider: (Boolean) -> Any?,
    private val activeSpeakerProvider: () -> Any?,
    @JvmField val isForceMutedProvider: () -> Any?,
    private val onMicStateApplied: () -> Any?,
    private val publishStateCallback: (Boolean, Boolean) -> Any?,
) {
    /**
     * Uptime of the last non-empty levels update; replayLastLevels ignores levels more than 2 s
     * older than this.
     */
    private var levelsTimestamp = 0L
    /**
     * User id to seat index; while it is empty, onLevelsUpdated only records the levels and draws
     * nothing.
     */
    private var seatIndexByUserId: Map<Int, Int> = emptyMap()
    /**
     * Last raw level per seat index, kept so a seat keeps fading on updates that leave its user
     * out.
     */
    private val lastLevelByIndex = mutableMapOf<Int, Int>()
    /**
     * Uptime at which each seat index last got a level, used as the start of its decay.
     */
    private val lastSeenTimeByIndex = mutableMapOf<Int, Long>()

    /**
     * Starts as the same empty map and is replaced by a copy of each non-empty levels map.
     */
    private var lastLevels: Map<Int, Int> = seatIndexByUserId
    /**
     * Last values passed to publishStateCallback; starting at null makes the first applyMicUiState
     * call fire it.
     */
    @Volatile private var lastPublishEnabled: Boolean? = null
    @Volatile private var lastForceMuted: Boolean? = null
    /**
     * Uptime of the last throttled privacy re-check; at 0, the first unchanged call runs it once
     * uptime is past 5 s.
     */
    @Volatile private var lastSelfHealAt: Long = 0L
    /**
     * Last (onSeat, micMuted, forceMuted) applied; null at start, so the first call always counts
     * as a change.
     */
    @Volatile private var lastUiState: Triple<Boolean, Boolean, Boolean>? = null
    /**
     * Last audited privacy tuple; a changed tuple is logged even when there is no fault.
     */
    @Volatile private var lastPrivacyList: List<Any?>? = null

    /**
     * Force-mute only counts while on a seat, and effectiveMuted is false only when on a seat, not
     * muted and not force-muted; e.g. onSeat=true, micMuted=false, forceMuted=true gives
     * effectiveMuted=true, so the mic is disabled.
     */
    fun applyMicUiState() {
        val onSeat = isOnSeatProvider() as Boolean
        val micMuted = isMicMutedProvider() as Boolean
        val forceMuted = onSeat && (isForceMutedProvider() as Boolean)
        val effectiveMuted = forceMuted || micMuted || !onSeat
        val currentState = Triple(onSeat, micMuted, forceMuted)
        val canChangePublish = lastUiState != currentState

        if (canChangePublish) {
            lastUiState = currentState
            EventLog.log(
                category = "mic",
                event = "apply_ui",
                detail = "onSeat=$onSeat micMuted=$micMuted forceMuted=$forceMuted effectiveMuted=$effectiveMuted",
            )
        }

        // The button is redrawn on every call, even when nothing changed.
        updateMicButton()

        if (!canChangePublish) {
            // Unchanged state: re-run the privacy check at most every 5 seconds.
            val now = SystemClock.uptimeMillis()
            val elapsedMs = now - lastSelfHealAt
            if (elapsedMs >= 5_000) {
                lastSelfHealAt = now
                applyMicPublishState()
            }
            return
        }

        rtcEngine.setSpeakerOn(onSeat)
        rtcEngine.setMicEnabled(!effectiveMuted)
        onMicStateApplied()

        val desiredPublishEnabled = !effectiveMuted
        val desiredForceMuted = forceMuted
        // This pair is narrower than the triple: going from off-seat to on-seat while muted
        // changes the triple but keeps publish=false and force=false, so the callback does not
        // fire.
        if (lastPublishEnabled != desiredPublishEnabled || lastForceMuted != desiredForceMuted) {
            lastPublishEnabled = desiredPublishEnabled
            lastForceMuted = desiredForceMuted
            // Failures in the callback are swallowed so the privacy check below still runs.
            runCatching {
                publishStateCallback.invoke(desiredPublishEnabled, desiredForceMuted)
            }
        }

        applyMicPublishState()
    }

    /**
     * When the provider reports true the engine is muted and mixed playback volume drops to 0;
     * otherwise it goes back to AudioMixingManager.unmutedValue. roomMuted is written on every
     * call, but the trace is logged only on a change while a current file is set.
     */
    fun applySpeakerUi() {
        val speakerOn = isSpeakerOnProvider() as Boolean
        speakerButton.setImageResource(
            if (speakerOn) {
                R.drawable.ic_staticon_five
            } else {
                R.drawable.ic_staticon_six
            },
        )

        rtcEngine.setMuted(speakerOn)

        val previous = AudioMixingManager.roomMuted
        if (previous != speakerOn && AudioMixingManager.currentFile != null) {
            AudioMixingManager.trace(
                event = "room_muted_changed",
                detail = "now=$speakerOn",
            )
        }
        AudioMixingManager.roomMuted = speakerOn

        val engine = AudioMixingManager.engine
        if (engine != null && AudioMixingManager.currentFile != null) {
            try {
                engine.setPlaybackVolume(if (speakerOn) 0 else AudioMixingManager.unmutedValue)
            } catch (e: Exception) {
            }
        }
    }

    fun applyMicPublishState() {
        val onSeat = isOnSeatProvider() as Boolean
        val micMuted = isMicMutedProvider() as Boolean
        val forceMuted = onSeat && (isForceMutedProvider() as Boolean)
        // UI mute and force-mute always block publish intent.
        // The mic-capturing state is not part of the privacy intent.
        val intentSilent = forceMuted || micMuted || !onSeat
        // A failed isMicEnabled call or a non-Boolean result counts as not capturing, so the
        // self-heal below does not fire on a failed read.
        val micCapturingRaw = runCatching { rtcEngine.isMicEnabled() }.getOrDefault(false)
        val micCapturing = micCapturingRaw as? Boolean ?: false
        // Keep capturing state for diagnostics only (and self-heal lightly), not as
        // a root cause of intentSilent.
        val capturingWhileSilent = intentSilent && micCapturing
        val privacyList =
            listOf<Any?>(onSeat, micMuted, forceMuted, micCapturing)

        val privacyChanged = lastPrivacyList != privacyList
        // lastPrivacyList is updated on every change and on every faulty call.
        if (capturingWhileSilent || privacyChanged) {
            lastPrivacyList = privacyList
            EventLog.log(
                category = "mic",
                event = "ui_privacy_audit",
                detail =
                "reason=apply_mic_state onSeat=$onSeat micMuted=$micMuted forceMuted=$forceMuted intentSilent=$intentSilent micCapturing=$micCapturing",
            )
        }

        // A failed check (capture while silent) is logged as a warning.
        if (capturingWhileSilent) EventLog.warn(
            category = "mic",
            event = "ui_mic_publish_while_muted",
            detail = "reason=apply_mic_state onSeat=$onSeat micMuted=$micMuted forceMuted=$forceMuted",
        )
        // Disables the mic directly and then notifies VoiceSessionController; each step's failure
        // is ignored so the other still runs.
        if (capturingWhileSilent) {
            Log.e("VoiceAudioCtrl", "ui_mic_privacy_selfheal reason=apply_mic_state forcing mic mute")
            runCatching { rtcEngine.setMicEnabled(false) }
            runCatching { VoiceSessionController.onTransportStateChange("ui_mic_privacy_selfheal:apply_mic_state") }
        }
    }

    /**
     * levels maps user id to level, and user id 0 is skipped. An empty map leaves lastLevels
     * untouched but still recomputes the decay of every occupied seat, so ripples fade between
     * updates.
     */
    fun onLevelsUpdated(levels: Map<Int, Int>) {
        val now = SystemClock.uptimeMillis()
        if (levels.isNotEmpty()) {
            lastLevels = HashMap(levels)
            levelsTimestamp = now
        }
        if (seatIndexByUserId.isEmpty()) return

        // The active speaker's seat is shown silent only when the mic is muted and the engine's
        // speaker is off.
        val selfIndex = activeSpeakerProvider() as Int?
        val selfMuted = (isMicMutedProvider() as Boolean) && !rtcEngine.isSpeakerOn()

        for ((uid, level) in levels) {
            if (uid == 0) continue
            val index = seatIndexByUserId[uid] ?: continue
            lastLevelByIndex[index] = level
            lastSeenTimeByIndex[index] = now
        }

        val indices = seatIndexByUserId.values.toSet()
        for (index in indices) {
            val raw = lastLevelByIndex[index] ?: 0
            val lastSeen = lastSeenTimeByIndex[index] ?: 0L
            // Levels fade out exponentially and are dropped after 900 ms.
            val level =
                if (lastSeen == 0L || raw <= 0) {
                    0
                } else {
                    val age = now - lastSeen
                    if (age >= 900L) {
                        0
                    } else if (age <= 0L) {
                        raw
                    } else {
                        // Example: raw 100 seen 260 ms ago gives 100 * e^-1, about 36; at 520 ms
                        // it is about 13; from 900 ms it is 0.
                        val decayed = (raw * kotlin.math.exp(-age / 260.0)).toInt()
                        if (decayed < 0) 0 else decayed
                    }
                }

            val isSelf = selfIndex != null && index == selfIndex
            isOnSeatProvider()
            val listener = rippleHost.overlayListener
            // A registered listener gets every occupied seat's level on each call, including 0;
            // without one, overlays are driven directly.
            if (listener != null) {
                val safeLevel = if (isSelf && selfMuted) 0 else level
                listener(index, safeLevel)
            } else {
                val overlay = rippleHost.overlaysByKey[index] ?: continue
                if (isSelf && selfMuted) {
                    overlay.activeUntil = 0L
                    continue
                }
                // Levels under 10 leave the overlay alone, so it goes quiet once its hold runs
                // out.
                if (level < 10) continue
                val minHoldMs = 600L
                val nowMs = SystemClock.uptimeMillis()
                val wasHolding = nowMs < overlay.activeUntil
                // Each loud update extends the hold to 600 ms ahead. The ripple restarts only if
                // the previous hold had already expired, and rippleStartAt never moves backwards.
                overlay.activeUntil = nowMs + minHoldMs
                if (!wasHolding) {
                    overlay.rippleStartAt = max(nowMs, overlay.rippleStartAt)
                    if (overlay.isRunning) {
                        overlay.startAnimation()
                    }
                }
            }
        }
    }

    /**
     * Uses the same enabled rule as effectiveMuted; force-mute also disables and greys out the
     * button, so it cannot be tapped to unmute.
     */
    fun updateMicButton() {
        val onSeat = isOnSeatProvider() as Boolean
        val micMuted = isMicMutedProvider() as Boolean
        val forceMuted = onSeat && (isForceMutedProvider() as Boolean)
        val enabled = !(forceMuted || micMuted || !onSeat)

        micButton.setImageResource(
            if (enabled) {
                R.drawable.ic_staticon_one
            } else {
                R.drawable.ic_staticon_two
            },
        )

        if (forceMuted) {
            micButton.isEnabled = false
            micButton.isClickable = false
            micButton.alpha = 0.45f
            micButton.setColorFilter(Color.parseColor("#9E9E9E"))
        } else {
            micButton.isEnabled = true
            micButton.isClickable = true
            micButton.alpha = 1.0f
            micButton.clearColorFilter()
        }
    }

    fun replayLastLevels() {
        val levels = lastLevels
        if (levels.isEmpty()) return
        val now = SystemClock.uptimeMillis()
        val ageMs = (now - levelsTimestamp).coerceAtLeast(0L)
        // Only levels at most 2 s old are replayed; a negative age counts as 0.
        if (ageMs > 2_000L) return
        onLevelsUpdated(levels)
    }

    /**
     * occupancy maps user id to seat index. Each seat whose user changed or left loses its cached
     * level and time, and its overlay is reset, so a new occupant never inherits the old speaker's
     * ripple; e.g. previous {7→2} and new {9→2} clears seat 2.
     */
    fun onOccupancyChanged(occupancy: Map<Int, Int>) {
        val previous = seatIndexByUserId
        seatIndexByUserId = occupancy
        val indices = occupancy.values.toSet()

        // If two users map to one index, associate keeps the last entry.
        val oldIndexToUser = previous.entries.associate { (uid, index) -> index to uid }
        val newIndexToUser = occupancy.entries.associate { (uid, index) -> index to uid }
        for ((index, oldUid) in oldIndexToUser) {
            val newUid = newIndexToUser[index]
            if (newUid != oldUid) {
                lastLevelByIndex.remove(index)
                lastSeenTimeByIndex.remove(index)
                val overlay = rippleHost.overlaysByKey[index] ?: continue
                overlay.activeUntil = 0L
                overlay.resetRipple()
            }
        }
        // Cached values for seats no longer occupied are dropped as well.
        lastLevelByIndex.keys.retainAll(indices)
        lastSeenTimeByIndex.keys.retainAll(indices)

        // When the map really changed and is not empty, recent levels are re-applied so ripples
        // show on the new layout without waiting for the next update.
        if (previous != occupancy && occupancy.isNotEmpty()) {
            replayLastLevels()
        }
    }
}
