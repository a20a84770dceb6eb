/*
 * Drives the add-broker wizard through one MutableStateFlow of AddBrokerUiState, stepping MEMBER,
 * PERCENT, CONFIRM and finally DONE. Taps reach onEvent, which moves between steps or starts
 * creation. Creation runs loadBroker in viewModelScope. Member search runs through lookup, which
 * keeps at most one CandidateResolver job alive. Failures arrive on a separate one-shot Failed
 * event stream, apart from the state.
 */
package app.dordemex.brokers

import android.app.Application
import android.content.Intent
import agency.AgencyEndpoint
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.agency.AgencyRepository
import app.common.agencyInfo
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

class DordeMexBrokersViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Shared with loadBroker and CandidateResolver, which reach it through this view model.
     */
    internal val repository = AgencyRepository(app)

    val uiState = MutableStateFlow(
        AddBrokerUiState(
            step = AddBrokerStep.MEMBER,
            lookup = EmptyLookup,
            candidates = null,
            selected = null,
            percent = 0,
            agreed = false,
            busy = false,
            created = null,
            agency = agencyInfo(repository),
            example = (repository.cache.getCached(AgencyEndpoint.brokers)?.value as DordeMexBrokersDto?)
                ?.summary?.exampleTarget?.let { t ->
                    AgencyTitleCents(
                        title     = t.title?.trim()?.takeIf { title -> title.isNotEmpty() } ?: return@let null,
                        agencyCents = t.agencyRewardFudCents.takeIf { cents -> cents > 0L }     ?: return@let null
                    )
                }
        )
    )
    val uiStateFlow: StateFlow<AddBrokerUiState> = uiState.asStateFlow()
    /**
     * The one extra buffer slot lets tryEmit succeed without suspending while a collector is slow.
     */
    val events       = MutableSharedFlow<Failed>(extraBufferCapacity = 1)
    val eventFlow: SharedFlow<Failed> = events.asSharedFlow()

    /**
     * Holds the running resolver so the next query can cancel it.
     */
    internal var lookupJob: Job? = null
    internal var isPending: Boolean = false
    /**
     * The last query after trimming; a blank query leaves it empty.
     */
    var inputText:   String  = ""
        private set

    /** Steps back one page; returns false when the back press is not handled here. */
    fun onBack(): Boolean {
        val state = uiState.value
        // While a create request is busy the step does not move, but true is still returned, so
        // the back press cannot leave the page.
        if (!state.busy) {
            val previous = when (state.step) {
                AddBrokerStep.PERCENT -> AddBrokerStep.MEMBER
                AddBrokerStep.CONFIRM -> AddBrokerStep.PERCENT
                else -> return false
            }
            uiState.update { current -> current.copy(step = previous) }
        }
        return true
    }

    fun onNext() {
        uiState.update { state ->
            when (state.step) {
                AddBrokerStep.MEMBER ->
                    if (state.selected != null) state.copy(step = AddBrokerStep.PERCENT) else state
                // Agreement is reset every time CONFIRM is entered, so the terms must be accepted
                // again after stepping back.
                AddBrokerStep.PERCENT -> state.copy(step = AddBrokerStep.CONFIRM, agreed = false)
                else -> state
            }
        }
    }

    /** The page's taps: the candidate rows, the footer's next/back buttons and create (once a member is chosen and the terms are agreed). */
    fun onEvent(event: AddBrokerEvent) {
        when (event) {
            is AddBrokerEvent.CandidateSelected -> uiState.update { it.copy(selected = event.candidate) }
            AddBrokerEvent.ContinueToPercent, AddBrokerEvent.ContinueToConfirm -> onNext()
            AddBrokerEvent.Back -> onBack()
            AddBrokerEvent.Create -> {
                val state = uiState.value
                val candidate = state.selected
                // The busy check blocks a second request while one is in flight.
                if (candidate != null && state.agreed && !state.busy) {
                    // Busy is set before the launch, so a quick repeat tap fails the guard above.
                    uiState.update { it.copy(busy = true) }
                    viewModelScope.launch { loadBroker(candidate, state) }
                }
            }
            AddBrokerEvent.OpenBrokerList -> getApplication<Application>().let { app ->
                app.startActivity(Intent(app, DordeMexBrokersActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    /**
     * The member search box's query (bindTextInput hands it on after the typing pause): a blank
     * query shows the empty lookup; any other is resolved into a candidate by CandidateResolver,
     * and a newer query cancels the lookup still running.
     */
    fun lookup(query: String) {
        inputText = query.trim()
        // Cancelling before the blank check stops a stale result from overwriting EmptyLookup.
        lookupJob?.cancel()
        if (inputText.isEmpty()) {
            uiState.update { it.copy(lookup = EmptyLookup) }
            return
        }
        uiState.update { it.copy(lookup = SearchingState) }
        // The query is copied so the coroutine keeps resolving it even if inputText changes later.
        val code = inputText
        lookupJob = viewModelScope.launch { CandidateResolver(this@DordeMexBrokersViewModel, code).resolve() }
    }

    /** Moves the percent by 10, snapped to a multiple of 10 within 0..100. */
    fun changePercent(increase: Boolean) {
        uiState.update { state ->
            val raw = if (increase) state.percent + 10 else state.percent - 10
            // For example, percent 35 plus 10 gives 45, and 4.5 rounded HALF_UP gives 5, so the
            // new percent is 50. Percent 5 minus 10 gives -5, which rounds to -1 and becomes -10,
            // then is clamped to 0. Percent 100 plus 10 gives 110, which is clamped to 100.
            val percent = (BigDecimal(raw.toString()).divide(BigDecimal(10), 0, RoundingMode.HALF_UP)
                .toInt() * 10).coerceIn(0, 100)
            state.copy(percent = percent)
        }
    }
}
