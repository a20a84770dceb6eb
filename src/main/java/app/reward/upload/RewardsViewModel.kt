/*
 * Holds the rewards screen's state as a StateFlow of RewardItem, a loading flag, and one-off UI
 * events in a SharedFlow. refresh launches load in viewModelScope, but skips it while
 * refreshPending is set unless forced. Opening a card records "reward"/id keys, rewrites the
 * loaded state so those items lose their new flag and counts drop, then sends the ids on.
 * errorMessage and resolveString turn HTTP codes and resource ids into text for actions that emit
 * toasts. refreshRewards clears the profile tab's reward badge and then tells the repository.
 */
package app.reward.upload

import com.solvifen.app.R
import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.badge.ProfileBadgeTracker
import app.badge.ProfileTabBadgeState
import app.rewards.repo.RewardRepository
import app.voucher.RewardCard
import com.solvifen.app.core.network.model.RewardsMineResponseDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class RewardsViewModel(application: Application) :
    AndroidViewModel(application) {

    internal val repository: RewardRepository =
        RewardRepository(application)
    internal val mutableUiState = MutableStateFlow<RewardItem>(
        LoadingRewardsState)
    internal val uiState: StateFlow<RewardItem> =
        mutableUiState.asStateFlow()
    internal val mutableLoading = MutableStateFlow(value = false)
    internal val loading: StateFlow<Boolean> =
        mutableLoading.asStateFlow()
    /**
     * With no replay, events emitted while nothing collects are lost. Up to 4 uncollected events
     * are buffered, and beyond that tryEmit returns false.
     */
    internal val events: MutableSharedFlow<RewardsUiEvent> =
        MutableSharedFlow(
            extraBufferCapacity = 4)
    internal val eventsFlow: SharedFlow<RewardsUiEvent> = events
    internal var refreshPending = false
    /**
     * UseRewardAction removes a reward's id from this set once its use attempt finishes, whatever
     * the outcome.
     */
    internal val pendingIds: MutableSet<Int> = mutableSetOf()
    /**
     * Keys are (kind, id) pairs: rewards use "reward" with their id, and management items use
     * their own kind and ref_id.
     */
    internal val openedKeys: MutableSet<Pair<String?, Int?>> = mutableSetOf()

    internal fun refresh(force: Boolean = false) {
        // force bypasses the pending guard, as UseRewardAction does after every use attempt.
        if (refreshPending && !force) return
        viewModelScope.launch {
            load()
        }
    }

    fun openNewItems(card: RewardCard) {
        val ids =
            card.items.filter { it.is_new }.map { it.id }
        if (ids.isEmpty()) return
        for (id in ids) {
            openedKeys += "reward" to id
        }
        // The local state is updated before the network call, so the new badges disappear at once.
        applyOpenedState()
        viewModelScope.launch {
            markOpenedRewards(ArrayList(ids))
        }
    }

    internal fun applyOpenedState() {
        val value =
            mutableUiState.value
        // In any state other than loaded, nothing is rewritten.
        if (value !is LoadedRewardsState) return
        mutableUiState.value =
            LoadedRewardsState(
                value.mine.markOpenedRewards())
    }

    internal fun resolveString(id: Int): String =
        getApplication<Application>().getString(id)

    /**
     * Marks opened items as no longer new and recounts both new counts from the result. For
     * example, 3 new rewards with 1 opened gives rewards_new 2.
     */
    internal fun RewardsMineResponseDto.markOpenedRewards(): RewardsMineResponseDto {
        // With no opened keys, the same instance is returned and no copies are made.
        if (openedKeys.isEmpty()) return this
        val rewards =
            rewards.map { item ->
                if (item.is_new && (("reward" to item.id) in openedKeys)) {
                    item.copy(is_new = false)
                } else {
                    item
                }
            }
        val management =
            management.map { item ->
                if (item.is_new && ((item.kind to item.ref_id) in openedKeys)) {
                    item.copy(is_new = false)
                } else {
                    item
                }
            }
        return copy(
            rewards = rewards,
            management = management,
            rewards_new = rewards.count { it.is_new },
            management_new = management.count { it.is_new })
    }

    internal fun errorMessage(code: Int): String {
        return when (code) {
            401 ->
                resolveString(R.string.error_session_expired)
            403 ->
                resolveString(R.string.error_forbidden)
            // For example, a 502 gives the timeout text, while a 404 falls through to the
            // unknown-failure text.
            500, 502, 503 ->
                resolveString(R.string.error_timeout)
            else ->
                resolveString(R.string.rewards_notify_failed_unknown)
        }
    }

    /** 记录刷新时间，未读奖励数不为零时清零，然后通知仓库 */
    internal suspend fun refreshRewards() {
        ProfileBadgeTracker.lastRewardsRefresh = SystemClock.elapsedRealtime()
        val mine = ProfileBadgeTracker.state
        // This cast throws if the badge state holds any other type.
        val current = mine.value as ProfileTabBadgeState
        if (current.unseenRewards != 0) {
            // Visitor and fan counts are kept, and only the rewards count is zeroed.
            mine.value = ProfileTabBadgeState(current.unseenVisitors, current.unseenFans, 0)
        }
        // The repository is told the rewards were seen even when the badge was already zero.
        repository.markSeen()
    }
}
