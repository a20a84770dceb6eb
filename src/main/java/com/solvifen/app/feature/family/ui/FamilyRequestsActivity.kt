/*
 * Shows one family's pending join requests and lets the user approve or reject each one. onCreate
 * reads the family id, wires the approve and reject callbacks, and picks the first load: the
 * stored snapshot is shown without the overlay only when cached membership and the snapshot are
 * both recent. refreshRequests numbers each load through loadGeneration, so only the newest one
 * updates the list. Failed loads and actions go to handleLeaveError, which either closes the
 * screen or checks membership through ensureFamilyAccess. Whenever familyChanged is set, finish
 * returns RESULT_OK with a family_changed extra.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.util3.AppUtils
import cache.FamilyStateCache
import com.solvifen.app.databinding.ActivityFamilyRequestsBinding
import app.core.refresh.BaseActivity
import app.core.refresh.DividerItemDecoration
import app.core.refresh.PullRefreshController
import common.setupPullRefresh
import app.family.FamilyApi
import app.family.ui.FamilyMembersAdapter
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import mapping.FamilyJoinRequestMapper
import app.session2.UserSession2 as UserSession
import store.FamilyRequestsStore

class FamilyRequestsActivity : BaseActivity() {
    internal lateinit var binding: ActivityFamilyRequestsBinding
    private var initialPaddingTop: Int? = null
    private var initialPaddingBottom: Int? = null
    internal var familyId: Int = 0
    internal lateinit var adapter: FamilyMembersAdapter
    internal var familyChanged: Boolean = false

    private lateinit var pagingController: PullRefreshController

    /**
     * Raised by each refreshRequests call; a launch whose captured value no longer matches has
     * been overtaken by a newer load.
     */
    internal var loadGeneration = 0
    private val lazyApi = lazy { FamilyApi(this) }
    /**
     * Set by ensureFamilyAccess before its quiet reload and cleared on any successful load, so a
     * reload that fails again cannot start another one.
     */
    private var reloadedAfterError = false

    override fun isSwipeEnabled(): Boolean = false

    /**
     * Returns true only when it has closed the screen. A failed fetch returns false and keeps the
     * screen open, as does a matching family id with can_view_requests. Anything else clears the
     * cached state and finishes with familyChanged set.
     */
    private suspend fun checkFamilyMembership(): Boolean {
        val remote = runCatching { lazyApi.value.fetchMyFamilyState() }.getOrNull() ?: return false
        if (remote.family_id == familyId && remote.can_view_requests) return false
        FamilyStateCache.cachedFamilyState = null
        familyChanged = true
        finish()
        return true
    }

    internal fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            LoadingOverlayHelper.showLoading(binding.loadingOverlay.loadingView)
        } else {
            LoadingOverlayHelper.hideLoading(binding.loadingOverlay.loadingView)
        }
    }

    /**
     * Runs after an error. If the user may still view requests, it drops the join cache and
     * reloads quietly, without the overlay, once until a load succeeds again.
     */
    private suspend fun ensureFamilyAccess() {
        // A true result means the activity is already finishing, so no reload is started.
        if (checkFamilyMembership() || reloadedAfterError) return
        reloadedAfterError = true
        FamilyStateCache.cachedFamilyState = null
        refreshRequests(this, useCacheThenServer = true)
    }

    override fun finish() {
        if (familyChanged) {
            // Without familyChanged the default result is left in place and no extra is sent.
            setResult(RESULT_OK, Intent().putExtra("family_changed", true))
        }
        super.finish()
    }

    companion object {
        private fun refreshRequests(
            activity: FamilyRequestsActivity,
            useCacheThenServer: Boolean
        ) {
            val generation = ++activity.loadGeneration
            activity.lifecycleScope.launch {
                // With useCacheThenServer the cached or current list is already visible, so the
                // overlay stays hidden.
                if (!useCacheThenServer) activity.setLoadingVisible(true)
                val result = runCatching { activity.lazyApi.value.api.getFamilyJoinRequests(activity.familyId).requests }
                // A newer load has started in the meantime; drop this result.
                if (generation != activity.loadGeneration) return@launch
                // Called on both success and failure, and also when the overlay was never shown.
                activity.setLoadingVisible(false)
                result
                    .onSuccess { requests ->
                        activity.reloadedAfterError = false
                        activity.adapter.submitList(requests.map { FamilyJoinRequestMapper.mapFamilyJoinRequest(it) })
                        activity.binding.emptyView.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
                    }
                    .onFailure { activity.handleLeaveError(it.message) }
            }
        }

        /**
         * The toast is shown in every case. A null message trims to an empty string, matches no
         * code and falls through to the membership check.
         */
        private suspend fun FamilyRequestsActivity.handleLeaveError(message: String?) {
            Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, message), Toast.LENGTH_SHORT).show()

            val error = message?.trim().orEmpty()
            // These three codes mean the family can no longer be opened, so the cache is cleared
            // and the screen closes with familyChanged set.
            if (error == "family_not_found" || error == "family_not_available" || error == "family_disabled") {
                FamilyStateCache.cachedFamilyState = null
                familyChanged = true
                finish()
                return
            }

            ensureFamilyAccess()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFamilyRequestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing, zero or negative id finishes before the adapter or pull refresh is set up.
        familyId = intent.getIntExtra("family_id", 0)
        if (familyId <= 0) {
            finish()
            return
        }

        binding.backButton.setOnClickListener { finish() }
        // Returns the insets unchanged and applies no padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            insets
        }

        setLoadingVisible(false)

        adapter = FamilyMembersAdapter(
            { item ->
                lifecycleScope.launch {
                    // After a successful approve the list reloads quietly. A failure goes through
                    // the same error path as a failed load, including the possible close.
                    runCatching { lazyApi.value.approveJoinRequest(familyId, item.requestId) }
                        .onSuccess { refreshRequests(this@FamilyRequestsActivity, useCacheThenServer = true) }
                        .onFailure { handleLeaveError(it.message) }
                }
            },
            { item ->
                lifecycleScope.launch {
                    runCatching { lazyApi.value.rejectJoinRequest(familyId, item.requestId) }
                        .onSuccess { refreshRequests(this@FamilyRequestsActivity, useCacheThenServer = true) }
                        .onFailure { handleLeaveError(it.message) }
                }
            }
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(DividerItemDecoration(this, resources.getDimension(2131166298)))

        // The first and third callbacks reload the list, the first without the overlay and the
        // third with it. The second always returns false.
        pagingController = setupPullRefresh(
            binding.refreshLayout,
            binding.listContainer,
            binding.stateLayout.root,
            { refreshRequests(this, useCacheThenServer = true) },
            { false },
            { refreshRequests(this, useCacheThenServer = false) }
        )

        // With no signed-in user the id is 0, so only cache entries stored under 0 can match.
        val userId = UserSession.getCurrentUserId(this) ?: 0

        val membership = FamilyStateCache.cachedFamilyState?.takeIf { it.userId == userId }
        // Example: if the state was checked 45 s ago for this family as "active_admin", the cache
        // counts as fresh. At 60 s or more, for another family or with another state, it does not.
        val membershipFresh = membership != null &&
                System.currentTimeMillis() - membership.checkedAtMs < 60_000L &&
                membership.familyId == familyId &&
                (membership.membershipState == "active_leader" || membership.membershipState == "active_admin")

        if (membershipFresh) {
            val cachedSnapshot = FamilyRequestsStore.snapshot
                ?.takeIf { it.userId == userId && it.familyId == familyId }
                ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 30_000L }
            // The snapshot must be at most 30 s old, so 30_000 ms passes and 30_001 ms does not.
            // It is shown at once and then refreshed without the overlay.
            cachedSnapshot?.requests?.let { cached ->
                val items = cached.map { FamilyJoinRequestMapper.mapFamilyJoinRequest(it) }
                adapter.submitList(items)
                binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                refreshRequests(this, useCacheThenServer = true)
                return
            }
            // Membership is fresh but no usable snapshot exists, so the list loads with the
            // overlay.
            refreshRequests(this, useCacheThenServer = false)
            return
        }

        // Membership is stale or missing, so the list loads with the overlay. If that load fails,
        // handleLeaveError runs the membership check.
        refreshRequests(this, useCacheThenServer = false)
    }
}
