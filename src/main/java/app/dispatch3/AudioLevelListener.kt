/*
 * Turns voice room callbacks into animation state for whichever bubble VoiceBubbleManager
 * currently holds, and does nothing when none is held. onStatsUpdated reduces the per-peer levels
 * to one glow intensity. onLevelsUpdated folds each spectrum frame into 32 bands on waveState,
 * keeping smoothed, peak-hold and beat values from frame to frame. Both methods stamp times with
 * the animation clock, and every other callback is empty.
 */
package app.dispatch3

import android.view.animation.AnimationUtils
import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener
import app.voice.room.LantaRenEntry
import common.Utils
import kotlin.math.log10
import kotlin.math.pow

/**
 * [RoomEventListener] that feeds speaker levels and spectrum frames into the
 * active bubble's glow and waveform states.
 */
internal class AudioLevelListener : RoomEventListener {
    override fun onStart() {}
    override fun onReady() {}
    override fun onFailed(state: ConnectionState, s: String?) {}
    override fun onReset() {}
    override fun logInfo(s: String?) {}
    override fun logWarning(s: String?) {}
    override fun onStop() {}

    override fun onStatsUpdated(levels: Map<Int, Int>) {
        val activeBubble = VoiceBubbleManager.bubbleRef?.get() ?: return
        // A non-positive id counts as unknown, so no peer is stripped as self.
        val ownId = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.ownPeerId }?.takeIf { it > 0 }
        val ignoreSelf = activeBubble.roomState.muted
        val now = AnimationUtils.currentAnimationTimeMillis()
        var strongest = 0
        levels.forEach { (peer, level) ->
            val peerId = (peer as Number).toInt()
            val value = (level as Number).toInt()
            // ignoreSelf strips only the local peer from the meter; other speakers keep showing.
            if (ignoreSelf && ownId != null && peerId == ownId) return@forEach
            if (value > strongest) strongest = value
        }
        // Map the loudest level (0..255) onto a 0..1 glow intensity.
        val used = (strongest.coerceIn(0, 255) / 255f - 0.04f) / 0.5f
        activeBubble.glowState.level = used.coerceIn(0f, 1f).pow(0.8f)
        activeBubble.glowState.updatedAt = now
    }

    override fun onLevelsUpdated(fs: FloatArray) {
        val activeBubble = VoiceBubbleManager.bubbleRef?.get() ?: return
        val nowMs = AnimationUtils.currentAnimationTimeMillis()
        val state = activeBubble.waveState
        // The very first frame gets a step of 0, and gaps are clamped to one second, so decayStep
        // never exceeds 3.
        var frameDt = if (state.lastFrameMs == 0L) 0f else (nowMs - state.lastFrameMs).coerceIn(0L, 1000L) / 1000f
        state.lastFrameMs = nowMs
        // An empty frame zeroes the bars but has already advanced lastFrameMs.
        if (fs.isEmpty()) {
            state.levels.fill(0f)
            return
        }
        val count = fs.size
        // Only the lowest 72% of bins are banded; a single-bin frame still ends with focused = 1.
        var focused = Utils.roundFloatToInt(count * 0.72f).coerceAtLeast(2).coerceAtMost(count)
        var intervalStart = 0
        // Band edges follow focused^((i+1)/32), so low bands are narrow and high ones wide; with
        // focused = 72, band 0 is bin 0 and band 31 ends at 72. Each band covers at least one bin,
        // and once the edges reach focused the remaining bands reuse the last bin.
        for (i in 0 until 32) {
            val intervalEnd = Math.max(
                intervalStart + 1,
                Utils.roundDoubleToInt(focused.toDouble().pow((i + 1).toDouble() / 32)),
            ).coerceAtMost(focused)
            val safeStart = intervalStart.coerceAtMost(focused - 1)
            var peak = 0f
            for (index in safeStart until Math.max(intervalEnd, safeStart + 1)) {
                if (fs[index] > peak) peak = fs[index]
            }
            state.bandPeaks[i] = peak
            intervalStart = intervalEnd
        }
        val decayStep = 3f * frameDt
        // This is exponential smoothing with a 1200 ms time constant, about 0.013 for a 16 ms
        // frame; before priming it is 1, so the smoothed value jumps straight to the new one.
        val peakEase = if (state.primed) 1f - Math.exp((-1f * frameDt * 1000f / 1200f).toDouble()).toFloat() else 1f
        state.primed = true
        for (i in 0 until 32) {
            val peak = state.bandPeaks[i]
            val db = if (peak <= 0f) 0f else 10f * log10(peak + 1f)
            state.smoothedDb[i] = state.smoothedDb[i] + (db - state.smoothedDb[i]) * peakEase
            // Peak hold falls 3 dB per second but never drops below 20 or below the current value.
            state.peakHold[i] = Math.max(db, Math.max(state.peakHold[i] - decayStep, 20f))
            val normalized = if (db <= 0f) {
                0f
            } else {
                // This is the position inside a 24 dB window under the peak hold, squared: with a
                // hold of 30 dB, 30 dB gives 1 and 18 dB gives 0.25.
                val progress = ((db - (state.peakHold[i] - 24f)) / 24f).coerceIn(0f, 1f)
                (progress.toDouble().pow(2.0).toFloat()).let {
                    // Contrast rewards a band rising above its smoothed level; at 4 dB above, it
                    // reaches 0.75.
                    val contrast = ((db - state.smoothedDb[i] + 2f) / 8f).coerceIn(0f, 1f)
                    (contrast * 0.9f * it.pow(0.25f) + 0.35f * it).coerceIn(0f, 1f)
                        .toDouble().pow(1.25).toFloat()
                }
            }
            state.levels[i] = normalized
        }
        var roughness = 0f
        for (i in 0 until 3) roughness += state.levels[i]
        roughness /= 3
        val trigger = 0.12f + state.lowBandAverage
        // A beat needs the mean of the three lowest bands to clear its running average by 0.12, to
        // exceed 0.45, and to come at least 200 ms after the last beat.
        if (roughness > trigger && roughness > 0.45f &&
            nowMs - state.lastBeatMs >= 200L
        ) {
            state.beat = 1f
            state.lastBeatMs = nowMs
        }
        // The average is updated after the test, so each frame is compared against past frames
        // only.
        state.lowBandAverage += (roughness - state.lowBandAverage) * 0.1f
    }
}
