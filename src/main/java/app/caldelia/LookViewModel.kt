/*
 * Holds the look screen's shared state: the id worn in each category, per-tab loaded, refreshing
 * and stale flags, six list StateFlows and a message stream. Loader extensions in other files read
 * and write these fields directly. Frame wearing runs here: the server's returned id sets frameId
 * and, when the list is loaded, redraws the selection.
 */
package app.caldelia

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.session2.UserSession2
import app.util5.PathParser
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.badge.ProfileRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class LookViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Worn ids per category; 0 means nothing is worn, matching the `?: 0` fallbacks in the
     * loaders.
     */
    var effectTabId: Int = 0
    var frameId: Int = 0
    var avatarId: Int = 0
    var nameStyleId: Int = 0
    var effectId: Int = 0
    var idStyleId: Int = 0
    var effectTabLoaded: Boolean = false
    var hasLoaded: Boolean = false
    var avatarLoaded: Boolean = false
    var nameStyleReady: Boolean = false
    var effectReady: Boolean = false
    var idStyleReady: Boolean = false
    var effectTabRefreshing: Boolean = false
    var isRefreshing: Boolean = false
    var avatarRefreshing: Boolean = false
    var nameStyleRefreshing: Boolean = false
    var homeEffectRefreshing: Boolean = false
    var idStyleRefreshing: Boolean = false
    internal val `client`: ProfileRepository = ProfileRepository(application.applicationContext)
    // The six lists' states: LoadingState, Success or LoadError (UiState), each stamped with its load's tick.
    private val `_effectState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val effectState: StateFlow<UiState> = _effectState
    internal val `_frameState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val frameState: StateFlow<UiState> = _frameState
    internal val `_avatarState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val avatarState: StateFlow<UiState> = _avatarState
    internal val `_nameStyleState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val nameStyleState: StateFlow<UiState> = _nameStyleState
    internal val `_homeEffectState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val homeEffectState: StateFlow<UiState> = _homeEffectState
    internal val `_idStyleState`: MutableStateFlow<UiState> = MutableStateFlow(LoadingState())
    val idStyleState: StateFlow<UiState> = _idStyleState
    /**
     * No replay: a message sent while nothing collects is lost. tryEmit also drops one when the
     * single buffer slot is still held by a slow collector.
     */
    private val _messages: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages
    /**
     * Start true so each tab loads on its first showing; forceRefresh is read by
     * LookFragment.onResume.
     */
    var effectTabStale: Boolean = true
    var forceRefresh: Boolean = true
    var avatarStale: Boolean = true
    var nameStyleLoading: Boolean = true
    var homeEffectsPending: Boolean = true
    var idStyleLoading: Boolean = true
    init {
        // Reads a static of ProfileRepository so the class is initialised.
        ProfileRepository.ready
    }

    fun loadErrorState(): LoadError {
        val message = getApplication<Application>().getString(2131888361)
        return LoadError(message, SystemClock.uptimeMillis())
    }

    /**
     * Sends only the message, leaving every list state untouched; the item loaders use this for
     * missing users and failures.
     */
    fun emitLoadError() {
        val message = getApplication<Application>().getString(2131888361)
        _messages.tryEmit(message)
    }

    /**
     * Keeps the caller's timestamp, so an error for a load started at startMs carries that start
     * time.
     */
    fun errorStateAt(timestamp: Long): LoadError {
        val message = getApplication<Application>().getString(2131888366)
        return LoadError(message, timestamp)
    }

    /** A frame card's use button: tapping the worn frame takes it off (0), any other owned, active frame is worn. */
    fun onUseClicked(item: LookFrameItem) {
        if (item.isOwnedActive) viewModelScope.launch { wearFrame(if (item.isSelected) 0 else item.lookId) }
    }

    /** The frames tab's button that takes the worn frame off. */
    fun onClearClicked() {
        viewModelScope.launch { wearFrame(0) }
    }

    /** A pull on the frames tab: after [delayMs], a forced reload stamped with its start time. */
    fun onRefreshRequested(delayMs: Long) {
        viewModelScope.launch {
            delay(delayMs)
            // The stamp is taken after the delay; with the fragment's 0L the reload starts at
            // once.
            Tab1Loader(this@LookViewModel, SystemClock.uptimeMillis(), true, null)(this)
        }
    }

    /** Wears [targetId] (0 = none); the server's returned id decides the selection, redrawn and cached when a list is loaded. */
    private suspend fun wearFrame(targetId: Int) {
        try {
            // Unlike the item loaders, a missing user here replaces the whole frame list with an
            // error state.
            val userId = UserSession2.getUserId(getApplication<Application>()) ?: run {
                _frameState.value = loadErrorState()
                return
            }
            frameId = client.updateAvatarFrame(targetId).avatarFrameId
            ProfileRepository.clear()
            val state = frameState.value
            // Only a loaded list is redrawn and marked in PathParser; otherwise frameId alone
            // changes. Example: items 3 and 7, server returns 7, so only 7 becomes selected.
            if (state is FramesSuccess) {
                _frameState.value = FramesSuccess(state.items.map { it.withSelected(it.lookId == frameId) }, SystemClock.uptimeMillis())
                PathParser.markSelectedFrame(userId, frameId)
            }
        } catch (e: Exception) {
            // LookFragment.handleState then only ends a pull refresh; the adapter keeps showing
            // its last list.
            _frameState.value = loadErrorState()
        }
    }
}
