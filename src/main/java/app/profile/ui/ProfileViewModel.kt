package app.profile.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.badge.EmptyBadgeState
import app.badge.ProfileBadgeState
import app.badge.ProfileError
import app.badge.ProfileRepository
import app.badge.ProfileSuccess
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(application: android.app.Application) : AndroidViewModel(application) {
    private var loadJob: Job? = null
    val repository: ProfileRepository
    private val loadState: MutableStateFlow<ProfileBadgeState>
    internal val loadStateView: StateFlow<ProfileBadgeState>
    val itemsFlow: MutableStateFlow<List<DetailGalleryItem>>
    internal val itemsView: StateFlow<List<DetailGalleryItem>>
    val followingFlow: MutableStateFlow<List<DailyTasksUiStates>>
    internal val followingView: StateFlow<List<DailyTasksUiStates>>
    private val videosFlow: MutableStateFlow<List<LayoutImageRegion>>
    internal val videosView: StateFlow<List<LayoutImageRegion>>
    val statusFlow: MutableStateFlow<FollowLantaRenUiState>
    internal val statusView: StateFlow<FollowLantaRenUiState>

    init {
        repository = ProfileRepository(application)
        loadState = MutableStateFlow(EmptyBadgeState)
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

    /**
     * A new page request cancels the previous one, so only the latest load can deliver to
     * onLoaded.
     */
    internal fun loadPage(page: Int, forceRefresh: Boolean, onLoaded: (Any?) -> Unit) {
        val currentJob = this.loadJob
        if (currentJob != null) {
            currentJob.cancel(null)
        }
        val launch = viewModelScope.launch {
            refreshList(page, this@ProfileViewModel, onLoaded, forceRefresh)
        }
        this.loadJob = launch
    }

    internal fun refreshUserStats(userId: Int) {
        viewModelScope.launch {
            // Cached profile is shown immediately; otherwise state drops to empty so an older
            // user's profile is not left visible while fetching.
            val cachedProfile = repository.peekProfile(userId)
            if (cachedProfile != null) {
                val successState = ProfileSuccess(cachedProfile)
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = successState
            } else {
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = EmptyBadgeState
            }

            try {
                // A positive id loads that user's profile; 0 or less loads the signed-in user's
                // own profile.
                val profileSuccess = if (userId > 0) {
                    val dtoProfile = repository.fetchProfile(userId, true)
                    ProfileSuccess(dtoProfile)
                } else {
                    val dtoProfile = repository.fetchMyProfile()
                    ProfileSuccess(dtoProfile)
                }
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = profileSuccess
            } catch (e: IllegalStateException) {
                val errorState = ProfileError(
                    e.message ?: getApplication<Application>().getString(2131888841),
                    false
                )
                val mutableState = this@ProfileViewModel.loadState
                mutableState.value = errorState
            } catch (e: retrofit2.HttpException) {
                val code = e.code()
                // 401, 403, 404 and the listed 5xx codes get fixed messages; any other code is
                // inserted into a generic message, e.g. 418 becomes part of the text.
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
                // Codes of 500 and above, including unlisted ones such as 504, set the flag to
                // true.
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
}
