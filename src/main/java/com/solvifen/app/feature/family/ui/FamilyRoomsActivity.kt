/*
 * Shows a family's active voice rooms in a two-column grid and opens a room when it is tapped.
 * onCreate checks the family id, builds the adapter with a click handler that runs
 * JoinFamilyRoomUseCase, and sets up pull refresh. For the first load, a FamilyRoomsStore snapshot
 * for the same user and family that is at most 30 s old is shown at once and then refreshed
 * without the overlay. Otherwise the rooms load with the overlay. loadRooms numbers each request
 * through loadGeneration, so only the newest one touches the list.
 */
package com.solvifen.app.feature.family.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.billing.purchase.ActivityFamilyRoomsBinding
import app.core.refresh.BaseActivity
import app.core.refresh.GridSpacingItemDecoration
import app.core.refresh.PullRefreshController
import common.setupPullRefresh
import app.family.FamilyApi
import app.family.ui.LantaRenAdapter
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import app.session2.UserSession2 as UserSession
import shared.FamilyRoomsStore

class FamilyRoomsActivity : BaseActivity() {
    internal lateinit var binding: ActivityFamilyRoomsBinding
    private var initialPaddingTop: Int? = null
    private var initialPaddingBottom: Int? = null
    internal var familyId: Int = 0
    internal lateinit var adapter: LantaRenAdapter

    private lateinit var pagingController: PullRefreshController

    /**
     * Raised by each loadRooms call; older launches compare against it and drop their result.
     */
    private var loadGeneration = 0
    private val lazyApi = lazy { FamilyApi(this) }

    override fun isSwipeEnabled(): Boolean = false

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            LoadingOverlayHelper.showLoading(binding.loadingOverlay.loadingView)
        } else {
            LoadingOverlayHelper.hideLoading(binding.loadingOverlay.loadingView)
        }
    }

    /**
     * When showingCache is true, content is already on screen and the overlay is not shown.
     */
    private fun loadRooms(showingCache: Boolean) {
        val generation = ++loadGeneration
        lifecycleScope.launch {
            if (!showingCache) setLoadingVisible(true)
            // getOrNull turns any failure into null without a message. 100 is passed as the second
            // argument.
            val rooms = runCatching { lazyApi.value.getActiveVoiceRooms(familyId, 100) }.getOrNull()
            // A newer load has started in the meantime; drop this result.
            if (generation != loadGeneration) return@launch
            // Hidden after both success and failure.
            setLoadingVisible(false)
            // On failure the current list and empty view stay as they were.
            if (rooms != null) {
                adapter.submitItems(rooms)
                binding.emptyView.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /** Shows or hides the "no rooms" text. */
    fun updateEmptyState(empty: Boolean) {
        binding.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Used as the default when the extra is missing; onCreate rejects this value along with
         * any negative id.
         */
        private const val UNSET_FAMILY_ID = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFamilyRoomsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        familyId = intent.getIntExtra("family_id", UNSET_FAMILY_ID)
        if (familyId <= 0) {
            finish()
            return
        }

        binding.backButton.setOnClickListener { finish() }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            insets
        }

        setLoadingVisible(false)

        // Each click builds a new use case tied to lifecycleScope, so its work is cancelled when
        // the activity is destroyed.
        adapter = LantaRenAdapter(
            true,
            { room ->
                app.family.usecase.JoinFamilyRoomUseCase(
                    context = this,
                    navigateToLive = { targetRoomId ->
                        app.dispatch3.VoiceBubbleManager.openRoom(this, targetRoomId, null, 12)
                    },
                    coroutineScope = lifecycleScope
                ).invoke(room)
            }
        )

        // The span count of 2 must match the 2 given to GridSpacingItemDecoration, or the spacing
        // will not line up with the columns.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(2, resources.getDimensionPixelSize(2131165225)))
        binding.recyclerView.adapter = adapter

        // The first callback reloads without the overlay and the third with it. The second always
        // returns false.
        pagingController = setupPullRefresh(
            binding.refreshLayout,
            binding.listContainer,
            binding.stateLayout.root,
            { loadRooms(true) },
            { false },
            { loadRooms(false) }
        )

        // With no signed-in user the id is 0, so only snapshots stored under 0 can match.
        val userId = UserSession.getCurrentUserId(this) ?: 0
        val snapshot = FamilyRoomsStore.snapshot
            ?.takeIf { it.userId == userId && it.familyId == familyId }
            ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 30_000L }
        snapshot?.rooms?.let { cachedRooms ->
            adapter.submitItems(cachedRooms)
            binding.emptyView.visibility = if (cachedRooms.isEmpty()) View.VISIBLE else View.GONE
            loadRooms(true)
            return
        }

        loadRooms(false)
    }
}
