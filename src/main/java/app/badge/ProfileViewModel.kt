package app.badge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The profile tab's state: the signed-in user's profile as last loaded (ProfileSuccess), a failed
 * first load (ProfileError) or nothing yet (EmptyBadgeState).
 */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    val repository = ProfileRepository(application)

    private val state = MutableStateFlow<ProfileBadgeState>(EmptyBadgeState.INSTANCE)
    val profileState: StateFlow<ProfileBadgeState> = state.asStateFlow()

    /** When the shown profile was last published, in wall-clock milliseconds; 0 before that. */
    var lastLoadedAt: Long = 0L
        private set

    /** The shown profile's user id as text; null before a profile is loaded. */
    val userId: String?
        get() = getCurrentResult()?.userId

    private var loadJob: Job? = null

    fun getCurrentResult(): ProfileModel? = (state.value as? ProfileSuccess)?.profile

    fun publishResult(profile: ProfileModel) {
        state.value = ProfileSuccess(profile)
        lastLoadedAt = System.currentTimeMillis()
    }

    /**
     * Loads the profile from the server and publishes it app-wide. Before the first result the
     * cached copy shows, unless [force]. A load already running is not restarted. A failure shows
     * only while no profile is shown.
     */
    fun refresh(force: Boolean) {
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            if (!force && getCurrentResult() == null) {
                runCatching { repository.readCachedProfile(false) }.getOrNull()?.let { publishResult(it) }
            }
            try {
                val profile = repository.fetchMyProfile()
                runCatching { repository.cacheProfile(profile) }
                CurrentProfileHolder.publish(profile)
                publishResult(profile)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (getCurrentResult() == null) state.value = ProfileError(e.message.orEmpty())
            }
        }
    }

    /** Stores [profile] (for example with a cleared "new" count) as the cached copy. */
    suspend fun saveProfile(profile: ProfileModel) {
        runCatching { repository.cacheProfile(profile) }
    }

    /** Reloads the profile for its badge counts (new visitors and fans) and shows it. */
    suspend fun refreshCounts() {
        RefreshProfileCacheJob(getApplication()).run()?.let { publishResult(it) }
    }
}
