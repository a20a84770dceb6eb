/*
 * Holds the invitation screen's state and starts the loads that fill it. All state lives in one
 * MutableStateFlow that compare-and-set loops update. The summary comes from InvitationRepository
 * and is also cached on the IO dispatcher. Each tab's list loads in its own job, which skips a
 * non-refresh request while a load is active and is cancelled and restarted on refresh.
 */
package app.invitation

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import com.solvifen.app.core.network.model.InvitationSummaryDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class InvitationViewModel(app: Application) : AndroidViewModel(app) {

    internal val repository = InvitationRepository(app.applicationContext)
    @JvmField internal val prefs = app.getSharedPreferences("invitation_cache", Context.MODE_PRIVATE)
    @JvmField internal val summaryAdapter = ApiClient.moshi.adapter(InvitationSummaryDto::class.java)
    /**
     * The initial state has no summary, the FRIENDS tab selected and one empty list state per tab.
     */
    @JvmField internal val mutableState = MutableStateFlow(
        InvitationUiState(
            null,
            true,
            false,
            InvitationTab.FRIENDS,
            InvitationListState(),
            InvitationListState()
        )
    )
    val state: StateFlow<InvitationUiState> = mutableState

    private var refreshJob: Job? = null
        private set
    private var friendsTabJob: Job? = null
        private set
    private var otherTabJob: Job? = null
        private set
    var hasPendingRetry = false

    /**
     * While a refresh job is still active the whole call is ignored, including the tab reload.
     */
    fun refresh() {
        val job = refreshJob
        if (job != null && job.isActive) return
        refreshJob = viewModelScope.launch { refreshBody() }
        loadTab(state.value.tab)
    }

    /**
     * Cancellation is rethrown so that a cancelled load is not shown as a failure. Any other
     * exception clears summaryLoading and sets summaryFailed.
     */
    internal suspend fun loadInvitations() {
        try {
            val summary: InvitationSummaryDto = repository.buildRequestWithOffset()
            // Retries until the copy applies to the exact state it was built from, so concurrent
            // changes to other fields are kept.
            while (true) {
                val current = mutableState.value
                if (mutableState.compareAndSet(current, current.copy(summary = summary, summaryLoading = false, summaryFailed = false))) break
            }
            // The state is published before the write, so collectors see the new summary without
            // waiting for the disk.
            withContext(Dispatchers.IO) {
                InvitationSummaryCacheWriter(this@InvitationViewModel, summary).write()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            while (true) {
                val current = mutableState.value
                if (mutableState.compareAndSet(current, current.copy(summaryLoading = false, summaryFailed = true))) break
            }
        }
    }

    /**
     * Returns null when a load is already running and refresh is false, so repeated load-more
     * calls do not stack. When refresh is true, the running job is cancelled and replaced.
     */
    fun loadFriendsTab(refresh: Boolean, loadMore: Boolean): Job? {
        val job = friendsTabJob
        if (job != null && job.isActive) {
            if (!refresh) return null
            friendsTabJob?.cancel()
        }
        friendsTabJob = viewModelScope.launch { loadInviteesPage(refresh, loadMore) }
        return friendsTabJob
    }

    fun loadOtherTab(refresh: Boolean, loadMore: Boolean): Job? {
        val job = otherTabJob
        if (job != null && job.isActive) {
            if (!refresh) return null
            otherTabJob?.cancel()
        }
        otherTabJob = viewModelScope.launch { loadEarningsPage(refresh, loadMore) }
        return otherTabJob
    }

    /**
     * Always asks for a refresh, so an active load of that tab is cancelled and started again.
     */
    fun loadTab(tab: InvitationTab) {
        when (tab) {
            InvitationTab.FRIENDS -> loadFriendsTab(true, false)
            InvitationTab.EARNINGS -> loadOtherTab(true, false)
        }
    }

    fun selectTab(tab: InvitationTab) {
        if (state.value.tab == tab) return
        while (true) {
            val current = mutableState.value
            if (mutableState.compareAndSet(current, current.copy(tab = tab))) break
        }
        val list = if (tab == InvitationTab.FRIENDS) state.value.friends else state.value.earnings
        // A tab loads on selection only when it has never loaded and is not loading at the moment.
        if (list.loaded || list.loading) return
        loadTab(tab)
    }

    /**
     * User 7 with provider "x" gives invitation_7_x.
     */
    fun invitationCacheKey(userId: Int, provider: String): String =
        "invitation_${userId}_$provider"
}
