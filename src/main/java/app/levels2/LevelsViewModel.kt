/*
 * Serves the levels screen state as a StateFlow from three sources: a process-wide snapshot in the
 * companion, a per-user SharedPreferences copy that stays valid for five minutes, and a fresh
 * repository load. Construction may show the snapshot straight away. Each fetchLevels call runs
 * one coroutine that may try the prefs cache, then loads from the network and writes the result
 * back to both the snapshot and prefs. Errors replace the state only when no success state is
 * showing, so data already on screen stays visible after a failed refresh.
 */
package app.levels2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solvifen.app.R
import app.badge.ProfileModel
import app.data.LevelsRepository
import com.solvifen.app.core.network.model.LevelProgressItemDto
import com.solvifen.app.core.network.model.LevelsProgressResponseDto
import app.levels.LevelsScreenData
import app.session2.UserSession
import app.network.ApiClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.CancellationException

class LevelsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = LevelsRepository(application)
    private val prefs: SharedPreferences =
        application.getSharedPreferences("levels_cache", Context.MODE_PRIVATE)
    /**
     * Starts in the loading state; init may replace it with a success state before any fetch runs.
     */
    private val _levelsFlow = MutableStateFlow<LevelUiState>(LevelsLoadingState)
    val levelsFlow: StateFlow<LevelUiState> = _levelsFlow.asStateFlow()
    /**
     * Holds the most recently launched load, so a later non-forced call can return it instead of
     * starting another request.
     */
    private var loadJob: Job? = null
    /**
     * Moshi round-trips the whole progress item through a JSON string, unlike the profile, which
     * is cached field by field.
     */
    private val progressItemAdapter = ApiClient.moshi.adapter(LevelProgressItemDto::class.java)

    init {
        // Warm-load from the in-memory snapshot so the screen has data on first composition.
        // Only when a user id is known; the cache is scoped per user.
        val id = UserSession.getUserId(application)
        if (id != null) {
            val s = latestSnapshot
            // Snapshot is valid for 5 minutes
            val valid = s != null && s.userId == id && (System.currentTimeMillis() - s.cachedAtMs) <= 300_000L
            if (valid && s != null) {
                _levelsFlow.value = LevelsSuccessState(s.data)
            }

        }
    }

    /**
     * The returned Job lets callers join or await the load; forceRefresh always cancels the
     * current job and starts a new one.
     */
    fun fetchLevels(forceRefresh: Boolean): Job {
        // Check if we already have an active job
        val current = loadJob
        if (current != null && current.isActive && !forceRefresh) {
            return current
        }
        
        // Cancel any existing job
        loadJob?.cancel()
        
        val job = viewModelScope.launch {
            try {
                // 1) Try to load from cache if not forcing refresh
                if (!forceRefresh && _levelsFlow.value !is LevelsSuccessState) {
                    loadFromCache()
                }

                // 2) If the cache gave nothing, show loading (only when not forcing refresh)
                if (!forceRefresh && _levelsFlow.value !is LevelsSuccessState) {
                    _levelsFlow.value = LevelsLoadingState
                }

                // 3) Fetch fresh data and persist
                val data = repository.loadLevels()
                val id = UserSession.getUserId(getApplication())
                if (id != null) {
                    latestSnapshot = CachedLevelsSnapshot(
                        userId = id,
                        data = data,
                        cachedAtMs = System.currentTimeMillis()
                    )
                }
                // Like the snapshot, saveToCache writes nothing when no user id is known.
                saveToCache(data)
                // 4) Update UI state to Success
                _levelsFlow.value = LevelsSuccessState(data)
                
            } catch (e: CancellationException) {
                // Job was cancelled - don't update state
                throw e
            } catch (e: IllegalStateException) {
                // This is the only branch marked not retryable.
                val message = e.message ?: getApplication<Application>().getString(R.string.levels_error_no_show_id)
                val prev = _levelsFlow.value
                if (prev !is LevelsSuccessState) {
                    _levelsFlow.value = LevelsErrorState(message, isRetryable = false)
                }
            } catch (e: retrofit2.HttpException) {
                val statusCode = e.code()
                // For example, a 404 has no entry, so it uses the fallback string with "404"
                // filled in.
                val message = when (statusCode) {
                    401 -> getApplication<Application>().getString(R.string.error_http_401)
                    403 -> getApplication<Application>().getString(R.string.error_http_403)
                    500, 502, 503 -> getApplication<Application>().getString(R.string.error_http_50x)
                    else -> getApplication<Application>().getString(R.string.error_http_fallback, statusCode.toString())
                }
                val prev = _levelsFlow.value
                if (prev !is LevelsSuccessState) {
                    // Only 5xx codes are retryable, so a 401, 403 or 404 gives a non-retryable
                    // error.
                    _levelsFlow.value = LevelsErrorState(message, isRetryable = statusCode >= 500)
                }
            } catch (e: IOException) {
                val message = getApplication<Application>().getString(R.string.error_network)
                val prev = _levelsFlow.value
                if (prev !is LevelsSuccessState) {
                    _levelsFlow.value = LevelsErrorState(message, isRetryable = true)
                }
            } catch (e: Exception) {
                val message = e.message ?: getApplication<Application>().getString(R.string.error_unknown)
                val prev = _levelsFlow.value
                if (prev !is LevelsSuccessState) {
                    _levelsFlow.value = LevelsErrorState(message, isRetryable = true)
                }
            }
        }
        loadJob = job
        return job
    }

    /**
     * Returns without touching the state if the user id is missing, the timestamp is stale, either
     * stored string is absent, or parsing fails.
     */
    private fun loadFromCache() {
        val id = UserSession.getUserId(getApplication()) ?: return
        val ts = prefs.getLong(cacheKey(id, "cached_at_ms"), 0L)
        // A timestamp of 0 is the default for a key that was never written. An entry written
        // 360,000 ms ago exceeds 300,000 and is rejected.
        if (ts <= 0L || (System.currentTimeMillis() - ts) > 300_000L) return
        val profileJson = prefs.getString(cacheKey(id, "profile_json"), null) ?: return
        val progressJson = prefs.getString(cacheKey(id, "progress_json"), null) ?: return

        // Malformed JSON gives null here instead of throwing, so a corrupt cache entry falls
        // through to the network load.
        val profile: ProfileModel? = runCatching {
            val o = JSONObject(profileJson)
            // 使用原始命名构造最小可用的 ProfileModel
            app.badge.ProfileModel(
                nickName = o.optString("nickName", ""),
                headImage = o.optString("headImage", ""),
                showId = o.optString("showId", ""),
                userId = o.optString("userId", "")
            )
        }.getOrNull()
        val progress = runCatching {
            val o = JSONObject(progressJson)
            // If either item is absent or unparseable, the whole progress result becomes null and
            // the cache is not used.
            val user = progressItemOf(o.optJSONObject("user")) ?: return@runCatching null
            val pop = progressItemOf(o.optJSONObject("popularity")) ?: return@runCatching null
            LevelsProgressResponseDto(user = user, popularity = pop)
        }.getOrNull()

        if (profile != null && progress != null) {
            val data = LevelsScreenData(profile, progress)
            val uid = UserSession.getUserId(getApplication())
            if (uid != null) {
                // The snapshot gets the current time, not the time stored in prefs, so its
                // five-minute window restarts from this read.
                latestSnapshot = CachedLevelsSnapshot(
                    userId = uid,
                    data = data,
                    cachedAtMs = System.currentTimeMillis()
                )
            }
            _levelsFlow.value = LevelsSuccessState(data)
        }
    }

    /**
     * For example, user 42 and "cached_at_ms" give "levels_42_cached_at_ms".
     */
    private fun cacheKey(userId: Int, name: String): String = "levels_${userId}_$name"

    /**
     * A null object gives null, and so does a null result from the adapter's fromJson.
     */
    private fun progressItemOf(o: JSONObject?): LevelProgressItemDto? =
        o?.let { progressItemAdapter.fromJson(it.toString()) }

    private fun progressItemJson(item: LevelProgressItemDto): JSONObject =
        JSONObject(progressItemAdapter.toJson(item))

    private fun saveToCache(data: LevelsScreenData) {
        val id = UserSession.getUserId(getApplication()) ?: return
        // The timestamp and both JSON strings are written in one editor and applied together at
        // the end of the block, which loadFromCache relies on because it needs all three keys.
        prefs.edit {
            putLong(cacheKey(id, "cached_at_ms"), System.currentTimeMillis())
            // 手动构造最小字段
            val pj = JSONObject()
                .put("nickName", data.profile.nickName)
                .put("headImage", data.profile.headImage)
                .put("showId", data.profile.showId)
                .put("userId", data.profile.userId)
            putString(cacheKey(id, "profile_json"), pj.toString())
            val gj = JSONObject()
                .put("user", progressItemJson(data.progress.user))
                .put("popularity", progressItemJson(data.progress.popularity))
            putString(cacheKey(id, "progress_json"), gj.toString())
        }
    }

    companion object {
        /**
         * Lives in the companion object, so every instance in the process shares it and it
         * outlives any single ViewModel. init reads it, and both successful load paths overwrite
         * it.
         */
        var latestSnapshot: CachedLevelsSnapshot? = null
    }
}
