/*
 * Drives paged loading for five list screens and reloads an owner profile panel on a fragment
 * result, choosing the behaviour by kind. On scroll, the target is cast to the screen that matches
 * the kind, and the position is checked against a threshold half a display above the content's
 * bottom. If the view model's current state still has unloaded items and nothing is loading, the
 * state is flagged as loading and loadNextPage runs in the view model's scope. The job is kept so
 * later scrolls can see it. For kind 3, a fragment result reloads the panel when the result's
 * owner id matches the panel's own.
 */
package app.voice.room

import agencybroker.BrokerEarningsState
import agencybroker.BrokerMembersState
import agencybroker.BrokerPeriodState
import agencybrokers.MembersOfBrokerState
import agencyinvite.InvitesState
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.viewModelScope
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import kotlinx.coroutines.launch
import ownerprofile.OwnerProfilePanel

/**
 * The listeners of [CallbackDispatcher] that another version built: the load-more of the broker earnings,
 * broker members, broker period, members-of-broker and invites screens (kinds 18, 19, 20, 25 and the default),
 * which read that version's view models (uiState.value.data, loadMoreJob, updateState, loadNextPage and the
 * agencybroker/agencybrokers/agencyinvite states) and the owner profile panel's result (kind 3). No file constructs
 * these kinds (it is built with kinds 9 and 10, the two archive screens' scroll listeners, and as the room's
 * background picker result). Kept out of the build, under its own name so the two never meet.
 */
class CallbackDispatcher2(val target: Any, val kind: Int) :
    FragmentResultListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Each branch checks in the same order: near the bottom, state present, items left and not
     * flagged, no active job. The flag is set before launching.
     */
    public override fun onScrollChange(nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val host = target
        when (kind) {
            18 -> {
                // Child 0 is the scrolled content, so a scroll view with no child does nothing.
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerEarningsActivity
                // For example, with a 1000 px viewport, 5000 px of content and a 2000 px display,
                // the threshold is 5000 - 1000 = 4000. This holds once scrollY reaches 3000, so
                // loading starts about half a display before the end.
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerEarningsState?) ?: return
                // When items.size is at least total, for example 40 of 40, every item is loaded.
                // isLoadingMore stops a second request while a page is pending.
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // The job check still blocks a load whose coroutine is running even if the state's
                // flag has already been cleared.
                if (vm.loadMoreJob?.isActive == true) { return }
                // Setting the flag before launch makes scroll callbacks that come before the
                // coroutine runs stop at the check above.
                vm.updateState { it.copy(isLoadingMore = true) }
                // loadNextPage gets the state snapshot read here, not whatever state exists once
                // the coroutine starts.
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            19 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerMembersActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerMembersState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // A page is requested only while the selected date still equals the date the
                // loaded list was built for, so a switch of date stops paging for the old list.
                if (vm.selectedDate.value != uiState.dateKey) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            20 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerPeriodActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerPeriodState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            25 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexMembersOfBrokerActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as MembersOfBrokerState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            else -> {
                // Every kind other than 18, 19, 20 and 25 takes this branch, so the target must be
                // an invites screen or the cast throws.
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexInvitesActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as InvitesState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // Identity comparison: the filter in state must be the very same object as the
                // selected one, not merely equal.
                if (vm.selectedStatus.value !== uiState.statusFilter) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
        }
    }

    public override fun onFragmentResult(event: String, params: Bundle) {
        when (kind) {
            3 -> {
                val host = target as OwnerProfilePanel
                // getInt gives 0 when the key is absent, so such a result reloads only a panel
                // whose ownerId is 0.
                val userId = params.getInt("owner_id")
                // A panel without an owner id ignores every result.
                val id = host.ownerId ?: return
                if (userId == id) {
                    host.reload()
                }
            }
        }
    }
}
