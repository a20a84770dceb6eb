package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.mirolix.data.MiroLixRepository
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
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
