package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.data.EarningsRepository
import app.util4.ImageLoader
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MiroLixStatsViewModel(
    app: Application,
    saved: SavedStateHandle
) : AndroidViewModel(app) {

    /**
     * Holds the current load so a new range selection can cancel the previous one and a stale
     * result cannot overwrite it.
     */
    var job: Job? = null
    val savedState = saved
    val statsRepository = EarningsRepository(app)
    /**
     * Starts in the loading state with the last-7-days range ending today.
     */
    val mutableState = MutableStateFlow(
        HostSupportersState(
            range = ImageLoader.rangeForPreset(DateRangePreset.LAST_7, LocalDate.now()),
            loading = true,
            failed = false,
            summary = null
        )
    )
    val state = mutableState.asStateFlow()
    /**
     * A buffer of one lets tryEmit succeed with no collector suspended; further events are dropped
     * while the buffer is full.
     */
    val mutableEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val events = mutableEvents.asSharedFlow()

    /**
     * The range is saved to the SavedStateHandle before loading.
     */
    fun selectRange(range: HostRange) {
        job?.cancel()
        range.saveTo(savedState)
        val current = mutableState.value
        // Keep the shown summary while the same range reloads
        val next = if (current.range == range && current.summary != null) {
            current.copy(loading = true, failed = false)
        } else {
            // A different range, or no summary yet, clears the summary so old numbers never show
            // under a new range.
            HostSupportersState(range, true, false, null)
        }
        mutableState.value = next
        job = viewModelScope.launch { loadStats(range) }
    }

    fun refresh() {
        // Reloads the current range, keeping its summary visible while it loads.
        selectRange(mutableState.value.range)
    }

    /**
     * Loads [range]'s summary. A failure keeps a summary already shown (and raises a one-off event for the screen) or,
     * with none shown, marks the state failed; cancellation by a newer selection passes through.
     */
    private suspend fun loadStats(range: HostRange) {
        try {
            val summary = statsRepository.loadSummary(range)
            mutableState.update { it.copy(loading = false, failed = false, summary = summary) }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            mutableState.update { it.copy(loading = false, failed = it.summary == null) }
            if (mutableState.value.summary != null) mutableEvents.tryEmit(Unit)
        }
    }
}
