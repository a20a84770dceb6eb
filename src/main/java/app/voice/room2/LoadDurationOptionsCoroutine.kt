package app.voice.room2

import android.widget.Toast
import com.solvifen.app.R
import java.util.concurrent.CancellationException

/**
 * Loads the offered round lengths, then picks the picker's default: the host's current selection
 * (in seconds) when still offered, else the 5-minute default (300 s), else the first available.
 */
class LoadDurationOptionsCoroutine(
    private val controller: LanreRelController,
    private val owner: VoiceTimerDialog
) {
    // Fetch the offered durations; on failure show a toast and offer none
    suspend fun run() {
        val durations: List<Int?> = try {
            controller.ensureConnected()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val c = owner
            val msg = c.getString(R.string.overseas_text_2821e531)
            c.context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
            // On failure the list is empty, so the selection falls to 0.
            emptyList()
        }
        applyDurations(durations)
    }

    fun applyDurations(durations: List<Int?>) {
        // Re-apply the host's current selection (stored in seconds) if still offered, else default 5 min (300).
        val current = owner.state.selectedDurationSec
        // Null entries never equal a non-null current selection.
        val match = durations.firstOrNull { it == current }
        // Example: offered [60, 300, 600] with current 120 selects 300; offered [60, 600] selects
        // 60; an empty list selects 0.
        val selected = match ?: durations.firstOrNull { it == 300 } ?: durations.firstOrNull() ?: 0
        owner.applyState(owner.state.copy(durationsSec = durations, selectedDurationSec = selected))
    }
}
