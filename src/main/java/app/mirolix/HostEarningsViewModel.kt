/*
 * Holds ranking state for one selected system and period and reloads it from the agency service.
 * selectRank switches the selection and, when rankCache has that pair, shows the cached response
 * at once. It then calls setLoading, whose refreshJob sends a one-entry request for mine, then the
 * 100-entry list through fetcher. After a list loads, RankFetcher fetches the other system for the
 * same period into rankCache in the background.
 */
package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ui.AgencyLookupState
import com.solvifen.app.core.network.model.AgencyRankResponseDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AgencyRankStore(app: Application) : AndroidViewModel(app) {
    /**
     * The agency service is built on first use, not when the view model is created.
     */
    internal val lazyApi = lazy { AgencyLookupState(app) }

    /**
     * Always asks for 100 entries; RankFetcher also goes through it, so both paths share this
     * limit.
     */
    val fetcher: suspend (String, String) -> AgencyRankResponseDto =
        { system, period -> lazyApi.value.service.getAgencyRank(system, period, 100) }

    internal val mutableState = MutableStateFlow(
        AgencyRankState(
            system = "monthly",
            period = "current",
            loading = true,
            failed = false,
            info = null,
            items = emptyList(),
            mine = null,
            stale = false,
            refreshing = false,
        )
    )

    val state: StateFlow<AgencyRankState> = mutableState.asStateFlow()

    internal val eventsFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val events: SharedFlow<Int> = eventsFlow.asSharedFlow()

    /**
     * Keyed "system:period" as built by rankKey; RankFetcher writes keys of the same shape.
     */
    val rankCache = HashMap<String, AgencyRankResponseDto>()

    internal var refreshJob: Job? = null
    private var fetchJob: Job? = null

    fun setLoading(loading: Boolean, refreshing: Boolean) {
        // Cancelling the earlier reload first keeps its late response from overwriting the newer
        // selection.
        refreshJob?.cancel()
        mutableState.update {
            // A silent reload keeps the current content; otherwise show the loader and clear the error.
            if (loading) {
                it.copy(refreshing = refreshing)
            } else {
                it.copy(loading = true, failed = false, refreshing = false)
            }
        }
        refreshJob = viewModelScope.launch {
            val gotMine = try {
                // Asking for one entry fetches mine alone; if this fails the error shows at once,
                // but the list request below still runs.
                val m = lazyApi.value.service.getAgencyRank(state.value.system.ifBlank { "monthly" }, state.value.period.ifBlank { "current" }, 1).mine
                mutableState.update { it.copy(mine = m) }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                mutableState.update { it.copy(failed = true, loading = false, refreshing = false) }
                false
            }
            try {
                val response = fetcher.invoke(state.value.system.ifBlank { "monthly" }, state.value.period.ifBlank { "current" })
                // A list response without mine keeps the value from the first request.
                mutableState.update { it.copy(info = response.period, items = response.items, mine = response.mine ?: it.mine) }
                prefetchRankIfNeeded(mutableState.value.system, mutableState.value.period)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!gotMine) mutableState.update { it.copy(failed = true) } // surface the banner
            } finally {
                // A cancelled load leaves the flags to the load that replaced it.
                if (isActive) mutableState.update { it.copy(loading = false, refreshing = false) }
            }
        }
    }

    private fun prefetchRankIfNeeded(system: String, period: String) {
        // Any system other than "monthly" pairs with "monthly": after "weekly" with "current", the
        // prefetch targets "monthly:current".
        val other = if (system == "monthly") "weekly" else "monthly"
        if (rankCache.containsKey(rankKey(other, period))) return
        // Only one prefetch runs at a time; a request made while one is active is dropped, not
        // queued.
        if (fetchJob?.isActive == true) return
        fetchJob = viewModelScope.launch {
            RankFetcher(this@AgencyRankStore, other, period).run()
        }
    }

    private fun rankKey(system: String, period: String) = "$system:$period"

    fun selectRank(system: String, period: String) {
        val cached = rankCache[rankKey(system, period)]
        if (cached != null) {
            // Cached data shows at once with stale cleared, and setLoading with loading true then
            // refreshes it without the full loader.
            mutableState.update { it.copy(system = system, period = period, loading = false, failed = false, stale = false).copy(info = cached.period, items = cached.items, mine = cached.mine) }
            setLoading(loading = true, refreshing = false)
            return
        }
        // Without a cache, existing items stay in state marked stale until the new list arrives;
        // an empty list leaves stale false.
        mutableState.update { it.copy(system = system, period = period, stale = it.items.isNotEmpty()) }
        setLoading(loading = false, refreshing = false)
    }
}
