/*
 * Holds the host center screen state: a UI state flow, an agency lookup sub-model, a map of loaded
 * member profiles and a one-shot event stream. It also provides the cache and JSON helpers used by
 * extension functions in the same package. refreshStatus keeps at most one refresh job running,
 * and ensureLoaded fetches each member profile once. Errors reported by the lookup sub-model go
 * through handleJoinError, which turns each into either an event or a lookup status.
 */
package app.mirolix

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.badge.ProfileModel
import app.badge.ProfileRepository
import app.mirolix.data.MiroLixRepository
import app.session.SessionWarmup
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixProgressTargetDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class MiroLixViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * refreshStatus reuses this job when it is still active, or cancels it and replaces it.
     */
    var refreshJob: Job? = null
    /**
     * Cancelled by every refreshStatus call that does not reuse the running job.
     */
    var pendingRefreshJob: Job? = null
    val repository = MiroLixRepository(application)
    val profileRepository = ProfileRepository(application)
    /**
     * The cache loader reads from this store, with keys built by buildCacheKey.
     */
    internal val preferences: SharedPreferences =
        application.getSharedPreferences("host_center_cache", Context.MODE_PRIVATE)

    internal val stateMutable = MutableStateFlow(
        MiroLixUiState(
            loading = false,
            loadFailed = false,
            status = null,
            progress = null,
            joining = false,
            cancellingPending = false
        )
    )
    val state: StateFlow<MiroLixUiState> = stateMutable.asStateFlow()

    /**
     * The callback ignores its argument and reads the current error from the lookup state, passing
     * it on only when it is non-null.
     */
    internal val statusState: AgencyLookupViewModel = AgencyLookupViewModel(viewModelScope, repository) { _ -> this.statusState.stateFlow.value.error?.let(::handleJoinError) }

    val statusFlow = statusState.stateFlow

    internal val membersMutable = MutableStateFlow<Map<Int, ProfileModel?>>(emptyMap())
    val members: StateFlow<Map<Int, ProfileModel?>> = membersMutable.asStateFlow()

    /**
     * With no replay, events emitted while nothing collects are dropped. The buffer of 4 lets
     * tryEmit succeed without suspending while collectors lag behind.
     */
    internal val eventsMutable = MutableSharedFlow<MiroLixActionResult>(extraBufferCapacity = 4)
    val events: SharedFlow<MiroLixActionResult> = eventsMutable.asSharedFlow()

    /**
     * Tracks in-flight profile loads by id so ensureLoaded does not start duplicates. Entries are
     * not removed after completion.
     */
    private val joinedMembers = LinkedHashMap<Int, Job>()

    init {
        // Runs only once per process.
        if (SessionWarmup.started.compareAndSet(false, true)) {
            val app = getApplication<Application>()
            // The launch runs in viewModelScope, so warm-up is cancelled if this view model is
            // cleared first. It is not retried, because the flag stays set.
            viewModelScope.launch(Dispatchers.IO) {
                SessionWarmup.warmUp(app)
            }
        }
    }

    /**
     * Only the owner code becomes an event; any other code becomes the lookup status, with null
     * mapped to "unknown".
     */
    internal fun handleJoinError(code: String?) {
        if (code == "user_is_owner_cannot_join") {
            eventsMutable.tryEmit(MiroLixActionResult.JoinBlocked)
            return
        }
        statusState.setStatus(code ?: "unknown")
    }

    /**
     * The mode is trimmed and lowercased in Locale.US, so " Monthly " selects monthly progress. A
     * null status, agency or mode, or any other value, falls back to weekly.
     */
    suspend fun fetchByMode(status: MiroLixStatusDto?) =
        if (status?.agency?.mode?.trim()?.lowercase(Locale.US) == "monthly") {
            repository.api.getMonthlyHostProgress()
        } else {
            repository.api.getWeeklyHostProgress()
        }

    /**
     * For example, user 42 with "status_json" gives "host_center_42_status_json".
     */
    internal fun buildCacheKey(userId: Int, key: String): String = "host_center_${userId}_$key"

    internal fun parseAgency(obj: JSONObject): MiroLixAgencyDto {
        // Without a default, optInt yields 0 for a missing or unparseable value, and the takeIf
        // below maps 0 or negatives to null.
        val ownerUserId = obj.optInt("owner_user_id")
        return MiroLixAgencyDto(
            id = obj.optInt("id", 0),
            agentCode = obj.optString("agent_code", ""),
            name = obj.optString("name", ""),
            ownerUserId = ownerUserId.takeIf { it > 0 },
            ownerAvatar = obj.optNonBlank("owner_avatar"),
            mode = obj.optString("mode", "weekly"),
            status = obj.optNonBlank("status")
        )
    }

    internal fun parseTarget(obj: JSONObject): MiroLixProgressTargetDto {
        return MiroLixProgressTargetDto(
            id = obj.optInt("id", 0),
            title = obj.optString("title", ""),
            requiredCoins = obj.optInt("required_coins", 0),
            requiredHours = obj.optInt("required_hours", 0),
            daysRequired = obj.optInt("days_required", 0),
            userReward = obj.optDouble("user_reward", 0.0)
        )
    }

    /**
     * Uses the same keys parseAgency reads, so a written object parses back. Null fields are
     * stored as JSON null, which the parser turns back into null.
     */
    internal fun toJson(agency: MiroLixAgencyDto): JSONObject {
        return JSONObject()
            .put("id", agency.id)
            .put("agent_code", agency.agentCode)
            .put("name", agency.name)
            .put("owner_user_id", agency.ownerUserId ?: JSONObject.NULL)
            .put("owner_avatar", agency.ownerAvatar ?: JSONObject.NULL)
            .put("mode", agency.mode)
            .put("status", agency.status ?: JSONObject.NULL)
    }

    /**
     * Counterpart of parseTarget with the same keys, so cached targets round-trip.
     */
    internal fun toJson(target: MiroLixProgressTargetDto): JSONObject {
        return JSONObject()
            .put("id", target.id)
            .put("title", target.title)
            .put("required_coins", target.requiredCoins)
            .put("required_hours", target.requiredHours)
            .put("days_required", target.daysRequired)
            .put("user_reward", target.userReward)
    }

    // Returns null for missing, JSON null or blank values.
    internal fun JSONObject.optNonBlank(key: String): String? {
        if (!isNull(key)) {
            val value = optString(key, "")
            if (!value.isBlank()) {
                return value
            }
        }
        return null
    }

    /**
     * A running refresh is reused only when showLoading is false. A loading refresh always cancels
     * the current and pending jobs and starts over.
     */
    fun refreshStatus(showLoading: Boolean): Job {
        val activeRefreshJob = refreshJob
        if (activeRefreshJob != null && activeRefreshJob.isActive && !showLoading) {
            return activeRefreshJob
        }
        refreshJob?.cancel()
        pendingRefreshJob?.cancel()
        // The state is captured before launching, so the coroutine receives the state as of this
        // call.
        val current = stateMutable.value
        return viewModelScope.launch {
            refreshStatusCoroutine(showLoading, current)
        }.also { refreshJob = it }
    }

    fun ensureLoaded(agentCode: Int) {
        // Ids of 0 or below are ignored. Ids already in the map, including failed loads stored as
        // null, are not fetched again.
        if (agentCode <= 0 || membersMutable.value.containsKey(agentCode)) return
        val existingJob = joinedMembers[agentCode]
        if (existingJob != null && existingJob.isActive) return

        joinedMembers[agentCode] = viewModelScope.launch {
            // A failed profile fetch is recorded as null, which marks the id as loaded.
            val member = runCatching { profileRepository.getProfile(agentCode) }
                .getOrNull()
            membersMutable.update { current -> current + (agentCode to member) }
        }
    }
}
