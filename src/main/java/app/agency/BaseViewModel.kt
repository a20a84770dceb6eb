/*
 * Drives one screen's load cycle. load acts only on its first call: it shows any initial content
 * from getInitialContent, then startLoad fetches through fetchContent in viewModelScope and folds
 * the outcome into a ScreenState exposed read-only as stateFlow. startLoad starts no new job while
 * one is active, and reset cancels the running job first so that a new one starts. The failure
 * count carries across loads and is never reset.
 */
package app.agency

import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
abstract class BaseViewModel<T>(app: Application) : AndroidViewModel(app) {

    val repository = AgencyRepository(app)
    private val state = MutableStateFlow(ScreenState<T>())
    val stateFlow = state.asStateFlow()

    private var loadJob: Job? = null
    private var loaded = false
    /**
     * Bumping this while a fetch is in flight makes a Success be discarded and fetched again: with
     * version 3 at start and 4 on return, the loop repeats with 4 as its snapshot.
     */
    var version = 0

    abstract fun getInitialContent(): T?
    abstract suspend fun fetchContent(): AgencyMarker

    fun load() {
        if (loaded) return
        loaded = true
        val initial = getInitialContent()
        if (initial != null) {
            // Replaces the whole state with defaults, so loading and error are cleared but the
            // failure count is kept.
            state.update { ScreenState(content = initial, failures = it.failures) }
        }
        startLoad()
    }

    protected fun startLoad() {
        // An active job means a fetch is already running and its result will be published, so no
        // second one starts.
        if (loadJob?.isActive == true) return
        state.update { it.copy(loading = true) }
        loadJob = viewModelScope.launch {
            var result: AgencyMarker
            // 加载期间版本号变化则重新拉取,避免写入过期数据
            do {
                val startVersion = version
                result = fetchContent()
            } while (result is Success<*> && version != startVersion)
            when (result) {
                is Success<*> -> state.update {
                    it.copy(content = result.data as T?, loading = false, error = null)
                }
                is FailedResult -> {
                    val error = result.error
                    // A failed result always bumps failures, but drops the shown content only when
                    // error.isAvailable() is true; otherwise the old content stays visible
                    // alongside the error.
                    state.update { current ->
                        current.copy(
                            error = error,
                            loading = false,
                            failures = current.failures + 1,
                            content = if (error.isAvailable()) null else current.content
                        )
                    }
                    if (error.isAvailable()) {
                        repository.loadEntry()
                    }
                }
            }
        }
    }

    fun updateContent(transform: (T) -> T) {
        state.update { current ->
            current.content?.let { current.copy(content = transform(it), loading = false, error = null) } ?: current
        }
    }

    fun refresh() {
        val current = state.value.content
        if (current != null) {
            val refreshed = mapCurrent(current)
            if (refreshed != null) {
                state.update { it.copy(content = refreshed) }
            }
        }
        startLoad()
    }

    protected open fun mapCurrent(current: T): T? = null

    companion object {
        fun reset(x: BaseViewModel<*>) {
            x.loadJob?.cancel(null)
            x.loadJob = null
            x.startLoad()
        }
    }
}
