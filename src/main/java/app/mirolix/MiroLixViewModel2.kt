package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.mirolix.data.MiroLixRepository
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import com.solvifen.app.core.network.model.MiroLixTransferDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mirolix.LoadingState
import org.json.JSONObject
import retrofit2.HttpException

class MiroLixViewModelBase(app: Application) : AndroidViewModel(app) {

    /** The running reload; cancelled when a new one starts. */
    private var agencyJob: Job? = null

    val repository = MiroLixRepository(app)

    /**
     * Starts with loading set, so the screen shows progress before the first reload runs.
     */
    val uiState = MutableStateFlow(HostTransferState(true, false, null, null, false, false))
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Emits succeed without suspending while fewer than two values are unconsumed.
     */
    internal val rangeState = MutableSharedFlow<Any>(extraBufferCapacity = 2)
    val rangeFlow = rangeState.asSharedFlow()

    /**
     * Holds one unconsumed value; with no subscriber nothing is replayed later.
     */
    internal val statusState = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val statusFlow = statusState.asSharedFlow()

    val controller = AgencyLookupViewModel(viewModelScope, repository, { uiState.value.status?.agency?.id })

    /** The transfer page's messages: a failed reload while a status stays shown (statusState). */
    val events: Flow<String> = statusFlow.map { getApplication<Application>().getString(R.string.host_center_refresh_failed) }

    /** The transfer page's timeline, rebuilt from each loaded status. */
    val history: Flow<List<TransferStep>> = uiState.map { transferSteps(it.status?.transfer) }

    /** The loaded status; null until a reload has landed. */
    val transferInfo: MiroLixStatusDto? get() = uiState.value.status

    /** The transfer page has no further page: a pull for more reloads the status. */
    fun loadMore(): Job = reload()

    /**
     * Requested, then approved and effective (now), or waiting for review and effective (next); no transfer, no
     * steps. Approval is matched trimmed and without regard to case.
     */
    internal fun transferSteps(transfer: MiroLixTransferDto?): List<TransferStep> {
        if (transfer == null) return emptyList()
        val app = getApplication<Application>()
        val requested = DateFormats.parseInstant(transfer.requestedAt)
        val steps = ArrayList<TransferStep>()
        steps += TransferStep(
            LoadingState.DONE, app.getString(2131887424),
            // An unparseable request time falls back to a fixed string instead of an elapsed time.
            if (requested != null) AgencyRowBinder.formatElapsed(app, requested, System.currentTimeMillis()) else app.getString(2131886625),
        )
        if (transfer.status.trim().equals("approved", ignoreCase = true)) {
            val effective = DateFormats.parseInstant(transfer.effectiveAt)
            steps += TransferStep(LoadingState.DONE, app.getString(2131887417), app.getString(2131887418))
            steps += TransferStep(
                LoadingState.NOW, app.getString(2131887419),
                if (effective != null) app.getString(2131887421, DateFormats.wrapIsolate(DateFormats.formatInstant(effective)))
                else app.getString(2131887420),
            )
        } else {
            steps += TransferStep(LoadingState.WAIT, app.getString(2131887422), app.getString(2131887423))
            steps += TransferStep(LoadingState.NEXT, app.getString(2131887419), app.getString(2131887420))
        }
        return steps
    }

    /** Starts a reload, cancelling any one still running. */
    fun reload(): Job {
        // Cancelling first keeps an older reload from writing over a newer one's result.
        agencyJob?.cancel()
        uiState.update { it.copy(loading = true, failed = false) }
        return viewModelScope.launch { syncTransfer(repository, uiState) }
            .also { agencyJob = it }
    }

    /** Looks up the agency for [code]; null when the request fails. */
    suspend fun resolveAgency(code: String): MiroLixAgencyDto? {
        return try {
            repository.resolveMiroLixAgency(code).agency
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /** Reads the `detail` field from the error body; null when it is missing or blank. */
    internal fun extractErrorDetail(e: HttpException): String? {
        // Any failure reading or parsing the body yields null instead of throwing.
        return runCatching {
            val body = e.response()?.errorBody()?.string()
            if (body.isNullOrBlank()) return@runCatching null
            // A body such as {"detail":"  "} trims to empty and gives null.
            JSONObject(body).optString("detail", "").trim().ifEmpty { null }
        }.getOrNull()
    }
}
