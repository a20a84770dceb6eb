/*
 * Holds the profile screen's state as state flows: a load state that is empty, a loaded profile or
 * an error, plus three lists and a follow status. Each kind of load keeps its own job: loadPage
 * and refreshUserStats cancel their previous run, while refresh ignores a call as long as one is
 * still active. publishResult also stamps lastLoadedAt, whereas refreshUserStats writes the load
 * state directly.
 */
package app.profile.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.badge.AvatarFrameSummary
import app.badge.CarSummary
import app.badge.CurrentProfileHolder
import app.badge.EmptyBadgeState
import app.badge.GiftSummaryModel
import app.badge.ProfileBadgeState
import app.badge.ProfileError
import app.badge.ProfileModel
import app.badge.ProfileRepository
import app.badge.ProfileSuccess
import app.badge.RefreshProfileCacheJob
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(application: android.app.Application) : AndroidViewModel(application) {
    private var loadJob: Job? = null
    private var statsJob: Job? = null
    private var refreshJob: Job? = null
    val repository: ProfileRepository
    private val loadState: MutableStateFlow<ProfileBadgeState>
    internal val loadStateView: StateFlow<ProfileBadgeState>
    val itemsFlow: MutableStateFlow<List<GiftSummaryModel>>
    internal val itemsView: StateFlow<List<GiftSummaryModel>>
    val followingFlow: MutableStateFlow<List<AvatarFrameSummary>>
    internal val followingView: StateFlow<List<AvatarFrameSummary>>
    internal val videosFlow: MutableStateFlow<List<CarSummary>>
    internal val videosView: StateFlow<List<CarSummary>>
    val statusFlow: MutableStateFlow<FollowLantaRenUiState>
    internal val statusView: StateFlow<FollowLantaRenUiState>

    /** When the shown profile was last published, in wall-clock milliseconds; 0 before that. */
    var lastLoadedAt: Long = 0L
        private set

    /** The shown profile's user id as text; null before a profile is loaded. */
    val userId: String?
        get() = getCurrentResult()?.userId

    init {
        repository = ProfileRepository(application)
        loadState = MutableStateFlow(EmptyBadgeState.INSTANCE)
        // Each read-only view is the same flow object, exposed only under the StateFlow type.
        loadStateView = loadState
        itemsFlow = MutableStateFlow(emptyList())
        itemsView = itemsFlow
        followingFlow = MutableStateFlow(emptyList())
        followingView = followingFlow
        videosFlow = MutableStateFlow(emptyList())
        videosView = videosFlow
        statusFlow = MutableStateFlow(FollowLantaRenUiState())
        statusView = statusFlow
    }

    internal fun loadPage(page: Int, forceRefresh: Boolean, onLoaded: (Any?) -> Unit) {
        val currentJob = this.loadJob
        // Only the latest page request keeps running; the previous job is cancelled first.
        if (currentJob != null) {
            currentJob.cancel(null)
        }
        val launch = viewModelScope.launch {
            refreshList(page, onLoaded, forceRefresh)
        }
        this.loadJob = launch
    }

    internal fun refreshUserStats(userId: Int) {
        statsJob?.cancel()
        statsJob = viewModelScope.launch {
            // A cached copy, if there is one, shows at once; otherwise the state is cleared to
            // empty so an earlier profile does not stay on screen during the fetch.
            val cachedProfile = repository.peekProfile(userId)
            if (cachedProfile != null) {
                val successState = ProfileSuccess(cachedProfile)
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = successState
            } else {
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = EmptyBadgeState.INSTANCE
            }

            try {
                // A positive id loads that user's profile; 0 or less loads the signed-in user's
                // own.
                val profileSuccess = if (userId > 0) {
                    val dtoProfile = repository.fetchProfile(userId, true)
                    ProfileSuccess(dtoProfile)
                } else {
                    val dtoProfile = repository.fetchMyProfile()
                    ProfileSuccess(dtoProfile)
                }
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = profileSuccess
            } catch (e: CancellationException) {
                throw e
            } catch (e: IllegalStateException) {
                val errorState = ProfileError(
                    e.message ?: getApplication<Application>().getString(2131888841),
                    false
                )
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = errorState
            } catch (e: retrofit2.HttpException) {
                val code = e.code()
                val message = when (code) {
                    401 -> getApplication<Application>().getString(2131888794)
                    403 -> getApplication<Application>().getString(2131888793)
                    404 -> getApplication<Application>().getString(2131888812)
                    500, 502, 503 -> getApplication<Application>().getString(2131888795)
                    else -> getApplication<Application>().getString(
                        2131888798,
                        code.toString()
                    )
                }
                // The flag is true for codes 500 and up: 503 uses the shared server-error text
                // with true, while 418 falls through to the formatted text showing "418" with
                // false.
                val errorState = ProfileError(message, code >= 500)
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = errorState
            } catch (_: IOException) {
                val errorState = ProfileError(
                    getApplication<Application>().getString(2131888601),
                    true
                )
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = errorState
            } catch (e: Exception) {
                val errorState = ProfileError(
                    e.message ?: getApplication<Application>().getString(2131888797),
                    true
                )
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = errorState
            }

            Unit
        }
    }

    /**
     * Null whenever the load state is empty or an error, not only before the first load.
     */
    fun getCurrentResult(): ProfileModel? = (loadState.value as? ProfileSuccess)?.profile

    /**
     * Also stamps lastLoadedAt, so only profiles published here or through refresh update it.
     */
    fun publishResult(profile: ProfileModel) {
        loadState.value = ProfileSuccess(profile)
        lastLoadedAt = System.currentTimeMillis()
    }

    /**
     * Loads the signed-in user's profile from the server and publishes it app-wide (the profile
     * tab). Before the first result the cached copy shows, unless [force]. A load already running
     * is not restarted. A failure shows only while no profile is shown.
     */
    fun refresh(force: Boolean) {
        // A second call during a running refresh is dropped, even with force set.
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            // The cached copy is read only when nothing is shown yet and force is off; a failed
            // read is ignored.
            if (!force && getCurrentResult() == null) {
                runCatching { repository.readCachedProfile(false) }.getOrNull()?.let { publishResult(it) }
            }
            try {
                val profile = repository.fetchMyProfile()
                // A failed cache write is swallowed, so the fetched profile is still published
                // app-wide and here.
                runCatching { repository.cacheProfile(profile) }
                CurrentProfileHolder.publish(profile)
                publishResult(profile)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A profile that is already shown stays on screen when the fetch fails.
                if (getCurrentResult() == null) loadState.value = ProfileError(e.message.orEmpty())
            }
        }
    }

    /** Stores [profile] (for example with a cleared "new" count) as the cached copy. */
    suspend fun saveProfile(profile: ProfileModel) {
        // A failed write is ignored, so callers get no error.
        runCatching { repository.cacheProfile(profile) }
    }

    /** Reloads the profile for its badge counts (new visitors and fans) and shows it. */
    suspend fun refreshCounts() {
        // Nothing is published when the job returns null.
        RefreshProfileCacheJob(getApplication()).run()?.let { publishResult(it) }
    }
}
