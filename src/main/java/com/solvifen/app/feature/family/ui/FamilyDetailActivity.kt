/*
 * Shows one family's detail screen: it works out which family to show from intent extras or cached
 * membership, then fills in the header, level progress, stats, member avatars and room grid, and
 * drives the bottom join or member bar from the viewer's membership. loadFromCacheOrFetch either
 * binds a fresh FamilyDetailStateCache entry and reloads quietly, or calls loadRooms, which runs
 * loadFamilyData. loadFamilyData fetches detail, members and my-state in parallel, then calls
 * bindFamilyDetail and applyMembershipStatus. refreshMyState and loadFamilyData both write
 * myState, activeFamilyId and membershipLoaded, which applyMembershipStatus reads, so those fields
 * must be set before it runs. Both can redirect to the family the user is active in unless
 * forceExactFamily is set, and result launchers refresh state, reload, or clear caches and exit.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import app.family.ui.FamilyDetailClickListener
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.refresh.BaseActivity
import app.core.refresh.GridSpacingItemDecoration
import app.dispatch3.VoiceBubbleManager
import app.family.FamilyDetailState
import app.family.FamilyDetailStateCache
import app.family.ui.FamilyMemberAvatarItem
import app.family.ui.LantaRenAdapter
import app.layout.segment.familyDetailIntent
import app.session2.UserSession2
import app.text.NicknameFormatter
import app.ui.loading.LoadingOverlayHelper
import app.util3.AppUtils
import app.util5.PathParser
import app.voice.room.ItemDiffCallback
import cache.FamilyStateCache
import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import com.solvifen.app.core.network.model.LantaRenDto
import base.PullRefresh
import app.core.refresh.PullRefreshController
import com.solvifen.app.core.network.model.FamilyDetailResponseDto
import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.core.ui.CountBadgeView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.google.android.material.appbar.AppBarLayout
import common.AvatarsAdapter
import databinding.ActivityFamilyDetailBinding
import familydata.FamilyViewModel
import app.family.JoinActionResolver
import app.family.JoinAvailability
import familyui.MembershipUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import media.SvgaLoader
import state.FamilyMembersCache
import app.util4.ImageLoader
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Activity-scoped state here is written by coroutines launched on lifecycleScope, so all reads and
 * writes happen on the main thread.
 */
class FamilyDetailActivity : BaseActivity() {
    lateinit var binding: ActivityFamilyDetailBinding
    internal var pendingFamilyId: Int? = null
    /**
     * Set just before FamilyJoinActivity is launched and cleared as soon as its result arrives,
     * whatever the result code.
     */
    internal var pendingJoinFamilyId: Int? = null
    /**
     * Holds the family id while FamilyRoomCreateActivity is open; createResultLauncher resets it
     * on any result.
     */
    internal var pendingCreateId: Int? = null
    /**
     * Read by leaveResultLauncher, which falls back to familyId when this is null and then clears
     * it.
     */
    internal var pendingLeaveId: Int? = null
    /**
     * Family being shown; 0 or less means not yet resolved, and onCreate may replace it from the
     * cached or fetched membership.
     */
    internal var familyId = 0
    /**
     * Family the user is an active member of, or 0; applyMembershipStatus treats a positive value
     * different from familyId as membership of another family.
     */
    private var activeFamilyId = 0
    /**
     * False until membership is known from FamilyStateCache or the server; while false,
     * applyMembershipStatus hides the join UI for any status other than "active".
     */
    private var membershipLoaded: Boolean = false
    /**
     * From the "force_exact_family" extra; when true, the redirect to the user's own family in
     * refreshMyState and loadFamilyData is skipped.
     */
    internal var forceExactFamily: Boolean = false

    /**
     * Latest membership state, either fetched or built by buildMyStateFromCache; loadJoinRequests,
     * updateJoinButtonEnabled and updateActionVisibility all read it.
     */
    internal var myState: FamilyMyStateResponseDto? = null
    /**
     * True only when myState came from a successful server fetch, false when it was rebuilt from
     * the cache.
     */
    internal var stateLoaded: Boolean = false

    internal val viewModel: FamilyViewModel by lazy { ViewModelProvider(this)[FamilyViewModel::class.java] }
    private var roomsJob: Job? = null
    /**
     * Incremented by each loadRooms call so a launch that has been overtaken can tell it is stale.
     */
    internal var requestSeq = 0
    internal var pullRefreshHelper: PullRefreshController? = null
    private var initJob: Job? = null
    private var membersJob: Job? = null

    internal var familyName: String = ""
    /**
     * Copied from the family detail; in the viewer branch of applyStatusUi, value 1 shows the join
     * hint.
     */
    private var joinType: Int = 1
    internal var memberState: MembershipUiState = MembershipUiState.VIEWER
    /**
     * memberCount and memberLimit come from the last bound detail and are passed to
     * JoinActionResolver to detect a full family.
     */
    internal var memberCount: Int = 0
    internal var memberLimit: Int = 0

    private lateinit var roomsAdapter: LantaRenAdapter
    private lateinit var avatarsAdapter: AvatarsAdapter
    internal var badgeCount: Int = 0
    private var requestsJob: Job? = null
    /**
     * Optional second badge kept in step with the bottom-bar badge by updateBadgeCount.
     */
    internal var badgeView: CountBadgeView? = null

    /**
     * Uses the family id captured at launch, or familyId when none was captured; a successful
     * leave for a positive id clears all family caches and returns to FamilyActivity.
     */
    internal val leaveResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val leaveId = pendingLeaveId ?: familyId
        pendingLeaveId = null
        if (result.resultCode == RESULT_OK && leaveId > 0) {
            clearCachesAndExit()
        }
    }

    /**
     * After a successful room creation, reloads without the overlay and not silently, so a failed
     * reload shows neither a toast nor the loading cleanup.
     */
    internal val createResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        pendingCreateId = null
        if (result.resultCode == RESULT_OK) {
            loadRooms(showLoading = false, silent = false)
        }
    }

    /**
     * A successful join screen only refreshes membership; the family data itself is not reloaded
     * here.
     */
    internal val joinResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        pendingJoinFamilyId = null
        if (result.resultCode == RESULT_OK) {
            lifecycleScope.launch { refreshMyState() }
        }
    }

    /** Opens the member list; FamilyDetailListener kind 1 reloads when it reports changed members. */
    internal val membersLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), app.family.ui.FamilyDetailListener(this, 1))

    /**
     * Reloads family data after a successful invite, the same way as after creating a room.
     */
    internal val inviteResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            loadRooms(showLoading = false, silent = false)
        }
    }

    companion object {
        const val STABLE = 0
        /**
         * Builds a membership state from FamilyStateCache without a network call, using the cached
         * entry only if its userId matches. With no matching entry, cachedState is null,
         * membership_state becomes "no_family" and family id 0, and every boolean flag is false
         * because none of the comparisons match null.
         */
        fun buildMyStateFromCache(userId: Int): FamilyMyStateResponseDto {
            val cached = FamilyStateCache.cachedFamilyState?.takeIf { state -> state.userId == userId }
            val membershipState: String = cached?.membershipState ?: "no_family"
            val familyId: Int = cached?.familyId ?: 0
            val cachedState: String? = cached?.membershipState
            // left groups the cached state: "pending_create" or "pending_join" gives "pending",
            // any of the three active states gives "active", anything else gives "none"; for
            // example "active_admin" gives "active".
            val left: String = when {
                cachedState == "pending_create" || cachedState == "pending_join" -> "pending"
                cachedState in listOf("active_member", "active_admin", "active_leader") -> "active"
                else -> "none"
            }
            // right takes the role part of an active state, so "active_admin" gives "admin";
            // pending and unknown states give "none".
            val right: String = when (cachedState) {
                "active_leader" -> "leader"
                "active_member" -> "member"
                "active_admin" -> "admin"
                else -> "none"
            }
            return FamilyMyStateResponseDto(
                membershipState,
                familyId,
                left,
                right,
                cached?.pendingCreateFamilyId,
                cached?.pendingJoinFamilyId,
                null,
                cached?.pendingJoinRequestId,
                cachedState == "no_family",
                cachedState == "no_family" || cachedState == "pending_join",
                cachedState == "active_leader",
                cachedState == "active_leader" || cachedState == "active_admin",
                cachedState == "active_leader",
                cachedState == "active_leader",
                cachedState == "active_leader",
                cachedState == "active_leader" || cachedState == "active_admin",
                cachedState == "active_leader",
                cachedState == "active_leader",
                cachedState == "active_member" || cachedState == "active_admin"
            )
        }

        /**
         * Checks run top to bottom and the first match wins. For example, active_member in family
         * 7 viewing family 7 gives "active", viewing family 9 gives "blocked", pending_join with
         * pending_join_family_id 9 viewing 9 gives "pending", and pending_create gives
         * "pending_create" whatever family is viewed.
         */
        fun computeMembershipStatus(dto: FamilyMyStateResponseDto, currentFamilyId: Int): String {
            return when {
                dto.membership_state.startsWith("active_") && dto.family_id == currentFamilyId -> "active"
                dto.membership_state.startsWith("active_") && dto.family_id > 0 && dto.family_id != currentFamilyId -> "blocked"
                dto.membership_state == "pending_join" && dto.pending_join_family_id == currentFamilyId -> "pending"
                dto.membership_state == "pending_create" -> "pending_create"
                else -> "none"
            }
        }
    }

    fun useDefaultWindowInsets(): Boolean = false

    fun useDefaultStatusBarStyle(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFamilyDetailBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // A screen needs either a positive "family_id" extra or "open_my_family" set to true; with
        // neither, it finishes at once.
        val openMyFamily = getIntent().getBooleanExtra("open_my_family", false)
        familyId = getIntent().getIntExtra("family_id", 0)
        forceExactFamily = getIntent().getBooleanExtra("force_exact_family", false)
        if (familyId <= 0 && !openMyFamily) {
            finish()
            return
        }
        // For "open_my_family", the user's family is taken from the cached state when it belongs
        // to the current user; a user who is not an active member goes to FamilyActivity instead.
        // With no cache, familyId stays 0 and is resolved further down from a server fetch.
        if (openMyFamily && familyId <= 0) {
            val cachedMyId = UserSession2.getUserId(this) ?: 0
            val cached = FamilyStateCache.cachedFamilyState?.takeIf { state -> state.userId == cachedMyId }
            if (cached != null) {
                val myFamilyId: Int = cached.familyId
                val isMember = cached.membershipState.startsWith("active_") && myFamilyId > 0
                if (!isMember) {
                    startActivity(Intent(this, FamilyActivity::class.java))
                    finish()
                    return
                }
                familyId = myFamilyId
            }
        }
        // The join controls start hidden and are shown only once applyMembershipStatus knows the
        // membership.
        binding.bottomBar.joinContainer.visibility = View.GONE
        binding.bottomBar.joinButton.visibility = View.GONE
        binding.bottomBar.joinHint.visibility = View.GONE
        binding.statusText.visibility = View.GONE

        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Pads the toolbar top by the status-bar inset, keeping the other padding, and returns the
        // insets unconsumed for the rest of the layout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            binding.toolbar.setPadding(binding.toolbar.paddingLeft, top, binding.toolbar.paddingRight, binding.toolbar.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)

        // The layout params cast is unchecked, but the behavior cast is safe, so the drag callback
        // is set only when the app bar uses AppBarLayout.Behavior; it always allows dragging.
        val appBarBehavior = (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior
        appBarBehavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
        })
        // verticalOffset is negative while collapsing, so with totalScrollRange 300 an offset of
        // -300 counts as collapsed and shows the toolbar title.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val collapsed = -verticalOffset >= appBar.totalScrollRange
            binding.toolbarTitle.visibility = if (collapsed) View.VISIBLE else View.INVISIBLE
        })
        binding.joinCard.setOnClickListener {
            pendingJoinFamilyId = familyId
            joinResultLauncher.launch(Intent(this, FamilyJoinActivity::class.java).putExtra("family_id", familyId))
        }
        // Toggles the join request for this family. runCatching would also catch coroutine
        // cancellation, so it is rethrown. The three family-unavailable error codes send the user
        // back to FamilyActivity, and other errors show a toast. The enabled state is recomputed
        // after either outcome.
        binding.bottomBar.joinButton.setOnClickListener {
            lifecycleScope.launch {
                runCatching { viewModel.toggleJoinRequest(familyId) }
                    .onSuccess { refreshMyState() }
                    .onFailure { error ->
                        if (error is CancellationException) throw error
                        if (isFamilyUnavailableError(error.message)) {
                            clearCachesAndExit()
                        } else {
                            showErrorToast(error.message)
                        }
                    }
                updateJoinButtonEnabled()
            }
        }
        binding.joinRequestsButton.setOnClickListener { startActivity(Intent(this, FamilyRequestsActivity::class.java).putExtra("family_id", familyId)) }
        binding.membersButton.setOnClickListener { startActivity(Intent(this, FamilyMembersActivity::class.java).putExtra("family_id", familyId)) }
        binding.settingsButton.setOnClickListener { startActivity(Intent(this, EditFamilyInfoActivity::class.java).putExtra("family_id", familyId)) }
        // The click listeners here are passed this activity and a kind number.
        binding.roomsTitle.setOnClickListener(FamilyDetailClickListener(this, 5))
        binding.stats.scoreCell.setOnClickListener(FamilyDetailClickListener(this, 2))
        binding.bottomBar.createRoomAction.setOnClickListener {
            pendingCreateId = familyId
            createResultLauncher.launch(Intent(this, FamilyRoomCreateActivity::class.java).putExtra("family_id", familyId))
        }
        binding.bottomBar.earningsAction.setOnClickListener { startActivity(Intent(this, FamilyEarningsActivity::class.java).putExtra("family_id", familyId)) }
        // Shares only the decoded family name as plain text, through a chooser with no title.
        binding.bottomBar.shareAction.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, familyName)
            startActivity(Intent.createChooser(shareIntent, null))
        }
        binding.bottomBar.leaveAction.setOnClickListener {
            pendingLeaveId = familyId
            leaveResultLauncher.launch(Intent(this, FamilyLeaveActivity::class.java).putExtra("family_id", familyId))
        }
        // Tapping a room opens it through VoiceBubbleManager with the room id.
        roomsAdapter = LantaRenAdapter(false) { room: LantaRenDto ->
            VoiceBubbleManager.openRoom(this, room.room_id, null, 12)
        }
        // The two-column grid and the spacing decoration must use the same span count, 2.
        binding.roomsList.layoutManager = GridLayoutManager(this, 2)
        binding.roomsList.addItemDecoration(GridSpacingItemDecoration(2, resources.getDimensionPixelSize(2131165534)))
        binding.roomsList.adapter = roomsAdapter
        avatarsAdapter = AvatarsAdapter { userId: Int -> startActivity(UserHomeActivity.newIntent(this, userId)) }
        binding.avatarsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.avatarsList.adapter = avatarsAdapter
        // The first callback reloads data silently, which waits for rooms and shows a toast on
        // failure; the second does nothing, and the third reloads the join-request badge.
        pullRefreshHelper = PullRefresh.attach(
            binding.pullRefresh,
            binding.pullRefreshContainer,
            binding.pullRefreshHeader.indicator,
            { loadRooms(showLoading = false, silent = true) },
            { },
            { loadJoinRequests() }
        )
        // Membership is refreshed in parallel with the data load below; whichever finishes later
        // sets the final bottom-bar state.
        lifecycleScope.launch { refreshMyState() }
        if (familyId > 0) {
            loadFromCacheOrFetch()
            return
        }
        if (!openMyFamily) {
            finish()
            return
        }
        // Reached only when familyId is still 0 under "open_my_family". Any failed fetch, or a
        // state that is not an active membership with a positive family id, clears caches and
        // exits to FamilyActivity.
        initJob?.cancel()
        initJob = lifecycleScope.launch {
            val stateDto = runCatching { viewModel.fetchMyState() }.getOrNull()
            if (stateDto != null && stateDto.membership_state.startsWith("active_") && stateDto.family_id > 0) {
                familyId = stateDto.family_id
                loadFromCacheOrFetch()
            } else {
                clearCachesAndExit()
            }
        }
    }

    /**
     * Runs on every return to the screen, for example after FamilyRequestsActivity, so the request
     * badge follows changes made there.
     */
    override fun onResume() {
        super.onResume()
        loadJoinRequests()
    }

    /**
     * Matches exact, case-sensitive codes after trimming; a null or blank message returns false
     * early.
     */
    internal fun isFamilyUnavailableError(rawMessage: String?): Boolean {
        val msg = (rawMessage ?: "").trim().ifEmpty { return false }
        return when (msg) {
            "family_not_found" -> true
            "family_not_available" -> true
            "family_disabled" -> true
            else -> false
        }
    }

    /**
     * Drops every shared family cache before opening FamilyActivity and finishing this screen.
     */
    internal fun clearCachesAndExit() {
        FamilyDetailStateCache.state = null
        FamilyDetailStateCache.record = null
        FamilyRoomsStore.snapshot = null
        FamilyRequestsStore.snapshot = null
        FamilyMembersCache.entry = null
        startActivity(Intent(this, FamilyActivity::class.java))
        finish()
    }

    /**
     * Applies only while the viewer state is shown and the join button is visible. When myState is
     * not loaded yet, it falls back to the cache-built state. The button stays enabled for a
     * pending join so that the same button can toggle the request again.
     */
    private fun updateJoinButtonEnabled() {
        if (!isFinishing && memberState == MembershipUiState.VIEWER) {
            if (binding.bottomBar.joinButton.visibility == View.VISIBLE) {
                val state = myState ?: buildMyStateFromCache(viewModel.currentUserId())
                binding.bottomBar.joinButton.isEnabled = state.can_join_family || state.membership_state == "pending_join"
            }
        }
    }

    internal fun showErrorToast(rawMessage: String?) {
        Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, rawMessage), Toast.LENGTH_SHORT).show()
    }

    /**
     * A failed fetch returns quietly and keeps the previous state. Otherwise the state is saved
     * through the view model and the shared membership fields are updated before any UI is
     * changed.
     */
    private suspend fun refreshMyState() {
        val stateDto = runCatching { viewModel.fetchMyState() }.getOrNull() ?: return
        viewModel.saveMyState(stateDto)
        myState = stateDto
        stateLoaded = true
        activeFamilyId = if (stateDto.membership_state.startsWith("active_") && stateDto.family_id >= 0) stateDto.family_id else 0
        membershipLoaded = true
        // An active member of a different positive family is sent to that family's screen, and
        // this one finishes, unless forceExactFamily is set.
        if (!forceExactFamily && stateDto.membership_state.startsWith("active_") && stateDto.family_id > 0 && stateDto.family_id != familyId) {
            if (!isFinishing) startActivity(familyDetailIntent(this, stateDto.family_id))
            finish()
            return
        }
        // Active membership in this family is decided locally; otherwise the server join status is
        // asked for, and computeMembershipStatus is used if that call fails or returns a blank
        // status.
        val status = if (stateDto.membership_state.startsWith("active_") && stateDto.family_id == familyId) {
            "active"
        } else {
            runCatching { viewModel.repository.fetchJoinStatus(familyId).status }
                .getOrElse { computeMembershipStatus(stateDto, familyId) }
        }
        applyMembershipStatus(if (status.isBlank()) computeMembershipStatus(stateDto, familyId) else status, stateDto)
    }

    /**
     * The badge is loaded only for the family in myState and only when can_view_requests is set.
     * In every other case any pending request is cancelled and the badge is reset to 0. A failed
     * count leaves the badge unchanged.
     */
    internal fun loadJoinRequests() {
        val state: FamilyMyStateResponseDto? = myState
        if (state == null || state.family_id != familyId || !state.can_view_requests || familyId <= 0) {
            requestsJob?.cancel()
            updateBadgeCount(0)
            return
        }
        requestsJob?.cancel()
        requestsJob = lifecycleScope.launch {
            val count = runCatching { viewModel.fetchJoinRequestCount(familyId) }.getOrNull() ?: return@launch
            updateBadgeCount(count)
        }
    }

    private fun hideLoading() {
        LoadingOverlayHelper.hideLoading(binding.loadingOverlay.loadingView)
    }

    internal fun updateBadgeCount(count: Int) {
        badgeCount = count
        binding.bottomBar.requestBadge.setCount(count)
        badgeView?.setCount(count)
    }

    /**
     * Cancels the previous load and takes a new sequence number. For example, two quick calls get
     * seq 4 and 5; job 4 is cancelled, and if it had not started yet its check of 4 against 5
     * would skip the load.
     */
    internal fun loadRooms(showLoading: Boolean, silent: Boolean) {
        roomsJob?.cancel()
        val seq = ++requestSeq
        roomsJob = lifecycleScope.launch {
            if (seq == requestSeq) {
                loadFamilyData(showLoading, silent)
            }
        }
    }

    /**
     * Switches between the room grid and the empty placeholder by whether the list is empty.
     */
    internal fun showRooms(rooms: List<LantaRenDto>) {
        roomsAdapter.submitItems(rooms)
        binding.emptyRooms.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
        binding.roomsList.visibility = if (rooms.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Members are ordered leaders first, then admins, then by weekly_points in descending order,
     * with ties broken by ascending user_id. For example, two plain members with 50 points and
     * user ids 3 and 8 appear as 3, then 8.
     */
    private fun bindFamilyDetail(detailDto: FamilyDetailResponseDto, membersDto: List<FamilyMemberItemDto>, statusState: String, myStateDto: FamilyMyStateResponseDto) {
        val sortedMembers = membersDto.sortedWith(
            compareByDescending<FamilyMemberItemDto> { it.is_leader }
                .thenByDescending { it.is_admin }
                .thenByDescending { it.weekly_points }
                .thenBy { it.user_id }
        )
        val s1 = NicknameFormatter.decodeText(detailDto.name)
        familyName = s1
        binding.familyNameText.text = s1
        binding.toolbarTitle.text = familyName
        // The ID line is forced to left-to-right with a US locale so that the digits are not
        // reordered in right-to-left locales.
        binding.familyIdText.text = getString(2131886599, "ID", detailDto.family_id.toString())
        binding.familyIdText.setTextDirection(View.TEXT_DIRECTION_LTR)
        binding.familyIdText.setTextLocale(Locale.US)
        // A null notice is shown as "-" after the same decoding as the name.
        val simpleReplace = NicknameFormatter.decodeText(detailDto.notice ?: "-")
        binding.noticeText.text = simpleReplace
        joinType = detailDto.join_type
        memberCount = detailDto.member_count
        memberLimit = detailDto.member_limit
        // The level text is clamped to 1 to 5, while ImageLoader.getLevelBadgeRes gets the raw
        // family_level.
        binding.levelText.text = getString(2131887643, detailDto.family_level.coerceIn(1, 5))
        binding.levelBadge.visibility = View.VISIBLE
        val levelStyle = ImageLoader.getLevelBadgeRes(detailDto.family_level)
        binding.headerContainer.setBackgroundResource(levelStyle.headerBgRes)
        binding.collapsingToolbar.setContentScrim(getDrawable(levelStyle.headerBgRes))
        val levelTint = getColor(ImageLoader.getLevelBadgeRes(detailDto.family_level).accentColorRes)
        binding.levelProgress.progressTintList = ColorStateList.valueOf(levelTint)
        binding.levelProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#33FFFFFF"))
        binding.levelProgressText.setCompoundDrawableTintList(ColorStateList.valueOf(levelTint))
        val activeTint = Color.parseColor("#D6D6DC")
        // ColorStateList uses the first state set that matches, so the first set takes activeTint
        // and the empty set, which matches any state, takes levelTint.
        val joinButtonTint = ColorStateList(arrayOf(intArrayOf(-16842910), intArrayOf()), intArrayOf(activeTint, levelTint))
        binding.bottomBar.joinButton.setBackgroundTintList(joinButtonTint)
        // family_level_icon is preferred over level_icon; the lambda passed to SvgaLoader hides
        // the icon view again.
        val levelIconUrl = detailDto.family_level_icon ?: detailDto.level_icon
        if (!levelIconUrl.isNullOrBlank()) {
            binding.levelIcon.visibility = View.VISIBLE
            SvgaLoader.load(this, binding.levelIcon, levelIconUrl) { binding.levelIcon.visibility = View.GONE }
        } else {
            binding.levelIcon.visibility = View.GONE
        }
        val familyScore = detailDto.score
        val currentLevelScore = detailDto.current_level_score
        val nextLevelScore = detailDto.next_level_score
        // A negative gap between levels is clamped to 0, and a zero gap shows a full bar. For
        // example, current 1000, next 3000 and score 1500 give 500 / 2000 = 0.25, which is
        // progress 250 of 1000.
        val rawCapacity = nextLevelScore - currentLevelScore
        val levelCapacity = if (rawCapacity < 0) 0 else rawCapacity
        val progressRatio = if (levelCapacity <= 0) 1.0 else { ((familyScore - currentLevelScore).toDouble() / levelCapacity).coerceIn(0.0, 1.0) }
        binding.levelProgress.max = 1000
        binding.levelProgress.progress = (progressRatio * 1000.0).toInt()
        val safeLevel = detailDto.family_level.coerceIn(1, 5)
        // A non-positive next_level_score or level 5 shows the fixed top-level text. Otherwise,
        // for example level 2, next 3000 and score 1500, the text gets 2, 3 and the compact form
        // of 1500 remaining, never below 0.
        val levelHeaderText = if (nextLevelScore <= 0 || safeLevel >= 5) {
            getString(2131887097)
        } else {
            val sc = (nextLevelScore - familyScore).coerceAtLeast(0)
            getString(2131887118, safeLevel, safeLevel + 1, PathParser.formatCompactCount(sc))
        }
        binding.levelProgressText.text = levelHeaderText
        // The same member-count text fills both the header and the stats cell.
        binding.memberCountText.text = getString(2131887106, detailDto.member_count.toString(), detailDto.member_limit.toString())
        binding.stats.membersValue.text = getString(2131887106, detailDto.member_count.toString(), detailDto.member_limit.toString())
        binding.stats.levelValue.text = getString(2131887643, safeLevel)
        // Negative weekly points count as 0 in the total, so they cannot lower it.
        val totalWeekly = sortedMembers.sumOf { m: FamilyMemberItemDto -> m.weekly_points.coerceAtLeast(0) }
        binding.stats.weeklyValue.text = PathParser.formatCompactCount(totalWeekly)
        binding.stats.scoreValue.text = PathParser.formatCompactCount(detailDto.score)
        // When the normalized logo is null or blank, both the avatar and the header background are
        // cleared, so an image from a previous bind does not stay.
        val avatarUrl = AppUtils.normalizeMediaUrl(detailDto.logo)
        if (!avatarUrl.isNullOrBlank()) {
            ImageLoader.loadImageDefault(binding.avatarFrame.avatarImageView, avatarUrl)
            ImageLoader.loadImage(binding.headerBackground, avatarUrl, 2131230981)
        } else {
            binding.avatarFrame.avatarImageView.setImageDrawable(null)
            binding.headerBackground.setImageDrawable(null)
        }
        val frameRaw = detailDto.family_level_frame ?: detailDto.level_frame
        // family_level_frame is preferred over level_frame, and the raw value is kept when
        // normalization returns null.
        binding.avatarFrame.setFrameUrl(AppUtils.normalizeMediaUrl(frameRaw) ?: frameRaw)
        // Members without a usable head image are skipped, so the 12 previews are the
        // highest-ranked members that have images.
        val previews = mutableListOf<FamilyMemberAvatarItem>()
        for (member in sortedMembers) {
            val head = AppUtils.normalizeMediaUrl(member.head_image)?.trim().orEmpty()
            if (head.isNotEmpty()) {
                previews.add(FamilyMemberAvatarItem(head, member.user_id, member.is_leader, member.is_admin))
            }
        }
        val batched = previews.take(12)
        val oldItems = avatarsAdapter.items
        // The diff must be computed against the old items before they are replaced, and then
        // dispatched, so the adapter animates only the changes.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, batched, 12))
        avatarsAdapter.items = batched
        diffResult.dispatchUpdatesTo(avatarsAdapter)
        // The membership UI and the badge are applied after the data so they use the memberCount,
        // memberLimit and joinType just read.
        applyMembershipStatus(statusState, myStateDto)
        loadJoinRequests()
        // A missing, stale or empty cached room list shows the empty placeholder; the grid is
        // shown again only by showRooms.
        val myId = UserSession2.getUserId(this) ?: 0
        if (myId > 0) {
            val currentId = familyId
            // Cached rooms count only while they are at most five minutes old
            val cached = FamilyDetailStateCache.state?.takeIf { it.userId == myId && it.familyId == currentId && System.currentTimeMillis() - it.updatedAtMs <= 300_000L }
            if (cached?.rooms.isNullOrEmpty()) {
                binding.emptyRooms.visibility = View.VISIBLE
                binding.roomsList.visibility = View.GONE
                return
            }
        }
    }

    /**
     * Two cases are settled here before applyStatusUi runs; isActive is worked out from myStateDto
     * for the given family.
     */
    private fun applyMembershipStatus(status: String, myStateDto: FamilyMyStateResponseDto) {
        val isActive = myStateDto.membership_state.startsWith("active_") && myStateDto.family_id == familyId
        val statusLower = status.trim().lowercase(Locale.ROOT)
        when {
            // Until membership is known, any status other than "active" hides all join controls;
            // updateActionVisibility(false) then hides the member actions and the whole bottom
            // bar.
            !membershipLoaded && statusLower != "active" -> {
                memberState = MembershipUiState.VIEWER
                binding.bottomBar.joinContainer.visibility = View.GONE
                binding.bottomBar.joinButton.visibility = View.GONE
                binding.bottomBar.joinHint.visibility = View.GONE
                binding.statusText.visibility = View.GONE
                updateActionVisibility(false)
                return
            }
            // A "blocked" status, or an active membership in another family, for example
            // activeFamilyId 7 while viewing 9 with status "none", hides the join UI. With
            // BLOCKED_OTHER_FAMILY, updateActionVisibility shows neither member actions nor the
            // viewer section.
            statusLower == "blocked" || (activeFamilyId > 0 && activeFamilyId != familyId && statusLower != "active") -> {
                memberState = MembershipUiState.BLOCKED_OTHER_FAMILY
                binding.bottomBar.joinContainer.visibility = View.GONE
                binding.bottomBar.joinButton.visibility = View.GONE
                binding.bottomBar.joinHint.visibility = View.GONE
                binding.statusText.visibility = View.GONE
                updateActionVisibility(true)
                return
            }
        }
        applyStatusUi(status, myStateDto, isActive)
    }

    /**
     * Status is trimmed and lowercased, so " Active " counts as "active". The "pending_create"
     * branch does not call updateActionVisibility, so section visibility stays as it was before.
     */
    internal fun applyStatusUi(status: String, myStateDto: FamilyMyStateResponseDto, isActive: Boolean) {
        val statusLower = status.trim().lowercase(Locale.ROOT)
        when (statusLower) {
            "active" -> {
                memberState = MembershipUiState.MEMBER
                binding.bottomBar.joinButton.visibility = View.GONE
                binding.bottomBar.joinHint.visibility = View.GONE
                binding.statusText.visibility = View.GONE
                binding.bottomBar.joinContainer.visibility = View.GONE
                updateActionVisibility(true)
            }
            "pending_create" -> {
                memberState = MembershipUiState.PENDING_CREATE
                binding.bottomBar.joinContainer.visibility = View.GONE
                binding.bottomBar.joinButton.visibility = View.GONE
                binding.bottomBar.joinHint.visibility = View.GONE
                binding.statusText.visibility = View.GONE
            }
            "pending" -> {
                memberState = MembershipUiState.PENDING
                binding.bottomBar.joinContainer.visibility = View.VISIBLE
                binding.bottomBar.joinButton.visibility = View.VISIBLE
                binding.bottomBar.joinButton.isEnabled = true
                binding.bottomBar.joinButton.text = getString(2131887082)
                binding.bottomBar.joinHint.visibility = View.VISIBLE
                binding.bottomBar.joinHint.text = getString(2131887085)
                binding.statusText.visibility = View.GONE
                updateActionVisibility(true)
            }
            else -> {
                memberState = MembershipUiState.VIEWER
                binding.bottomBar.joinContainer.visibility = View.VISIBLE
                binding.bottomBar.joinButton.visibility = View.VISIBLE
                val access = JoinActionResolver.resolveJoinAction(statusLower, myStateDto, memberCount, memberLimit)
                binding.bottomBar.joinButton.isEnabled = access != JoinAvailability.UNAVAILABLE
                binding.bottomBar.joinButton.text = if (access == JoinAvailability.FAMILY_FULL) getString(2131887074) else getString(2131887084)
                if (access == JoinAvailability.FAMILY_FULL) {
                    binding.bottomBar.joinHint.visibility = View.GONE
                } else if (joinType == 1) {
                    binding.bottomBar.joinHint.visibility = View.VISIBLE
                    binding.bottomBar.joinHint.text = getString(2131887078)
                } else {
                    binding.bottomBar.joinHint.visibility = View.GONE
                }
                binding.statusText.visibility = View.GONE
                updateActionVisibility(true)
            }
        }
    }

    /**
     * Member actions need MEMBER, the viewer section needs VIEWER or PENDING, and settings and
     * earnings also need the matching permission flags in myState. Settings also needs myState to
     * be for this family. The bottom bar stays visible while member actions or the join container
     * are shown, so joinContainer must already be set when this runs.
     */
    private fun updateActionVisibility(isMember: Boolean) {
        val showMember = isMember && memberState == MembershipUiState.MEMBER
        val showViewer = isMember && memberState in arrayOf(MembershipUiState.VIEWER, MembershipUiState.PENDING)
        val showSettings = showMember && myState?.can_edit == true && myState?.family_id == familyId
        binding.settingsButton.visibility = if (showSettings) View.VISIBLE else View.GONE
        binding.bottomBar.memberActions.visibility = if (showMember) View.VISIBLE else View.GONE
        binding.bottomBar.earningsAction.visibility = if (showMember && myState?.can_view_earnings == true) View.VISIBLE else View.GONE
        binding.viewerSection.visibility = if (showViewer) View.VISIBLE else View.GONE
        binding.roomsSection.visibility = View.VISIBLE

        val adminVisible = binding.bottomBar.memberActions.visibility == View.VISIBLE ||
                binding.bottomBar.joinContainer.visibility == View.VISIBLE

        binding.bottomBar.root.visibility = if (adminVisible) View.VISIBLE else View.GONE

        // Insets are requested again because showing or hiding the bottom bar changes the layout.
        ViewCompat.requestApplyInsets(binding.root)
    }

    internal suspend fun loadFamilyData(showLoading: Boolean, silent: Boolean) {
        try {
            viewModel.currentUserId()
            val myId = UserSession2.getUserId(this) ?: 0
            // The fallback is built before the requests, so a failed my-state fetch can still be
            // bound.
            val fallbackDto = buildMyStateFromCache(myId)
            // A failure in the detail or members request propagates out of coroutineScope, which
            // cancels the sibling requests and ends in the catch below. The state request is
            // wrapped in runCatching, so its failure never aborts the load.
            val (detailDto, members, stateResult) = coroutineScope {
                val detailRequest = async { viewModel.fetchFamilyDetail(familyId) }
                val membersRequest = async { viewModel.fetchFamilyMembers(familyId) }
                val stateRequest = async { runCatching { viewModel.fetchMyState() } }
                Triple(detailRequest.await(), membersRequest.await(), stateRequest.await())
            }
            val stateDto = stateResult.getOrElse { fallbackDto }
            stateLoaded = stateResult.isSuccess
            // As in refreshMyState, an active member of another family is redirected unless
            // forceExactFamily is set.
            if (!forceExactFamily && stateDto.membership_state.startsWith("active_")
                && stateDto.family_id > 0 && stateDto.family_id != familyId) {
                if (!isFinishing) startActivity(familyDetailIntent(this, stateDto.family_id))
                finish()
                return
            }
            val status = if (stateDto.membership_state.startsWith("active_") && stateDto.family_id == familyId) {
                "active"
            } else {
                runCatching { viewModel.repository.fetchJoinStatus(familyId).status }
                    .getOrElse { computeMembershipStatus(stateDto, familyId) }
            }
            myState = stateDto
            activeFamilyId = if (stateDto.membership_state.startsWith("active_") && stateDto.family_id >= 0) stateDto.family_id else 0
            membershipLoaded = true
            val sortedMembers = members.sortedWith(
                compareByDescending<FamilyMemberItemDto> { it.is_leader }
                    .thenByDescending { it.is_admin }
                    .thenByDescending { it.weekly_points }
                    .thenBy { it.user_id }
            )
            bindFamilyDetail(detailDto, sortedMembers, status, stateDto)
            if (showLoading) {
                hideLoading()
            }
            // The cache is rewritten with a new timestamp, but the previous rooms are kept only
            // when that entry was for the same user and family and still fresh; otherwise the
            // rooms start empty.
            if (myId > 0) {
                val currentId = familyId
                val previous = FamilyDetailStateCache.state?.takeIf { it.userId == myId && it.familyId == currentId && System.currentTimeMillis() - it.updatedAtMs <= 300_000L }
                FamilyDetailStateCache.state = FamilyDetailState(myId, currentId, detailDto, sortedMembers, status, previous?.rooms ?: emptyList(), System.currentTimeMillis())
            }
            // With the overlay path, the grid stays hidden until the room fetch below shows it.
            if (showLoading) {
                binding.emptyRooms.visibility = View.VISIBLE
                binding.roomsList.visibility = View.GONE
            }
            // Rooms load in a separate job so the detail is shown first. A failed room fetch
            // leaves the current grid as it is, and the cache check compares only userId.
            membersJob?.cancel()
            val job = lifecycleScope.launch {
                val rooms = runCatching { viewModel.fetchFamilyRooms(familyId) }.getOrNull() ?: return@launch
                showRooms(rooms)
                if (myId > 0) {
                    // Only the rooms field is replaced; updatedAtMs is kept, so adding rooms does not
                    // extend the five-minute freshness window.
                    FamilyDetailStateCache.state?.let { cache ->
                        if (cache.userId == myId) {
                            FamilyDetailStateCache.state = FamilyDetailState(cache.userId, cache.familyId, cache.detail, cache.members, cache.joinStatus, rooms, cache.updatedAtMs)
                        }
                    }
                }
            }
            membersJob = job
            // Only the silent path waits for the rooms, so a pull-to-refresh load returns after
            // the rooms are shown.
            if (silent) {
                job.join()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed overlay load clears all family caches and refreshes membership, a failed
            // silent load shows a toast, and any other failure is ignored.
            if (showLoading) {
                hideLoading()
                FamilyDetailStateCache.state = null
                FamilyDetailStateCache.record = null
                FamilyRoomsStore.snapshot = null
                FamilyRequestsStore.snapshot = null
                FamilyMembersCache.entry = null
                lifecycleScope.launch { refreshMyState() }
            } else if (silent) {
                Toast.makeText(this, getString(2131888753), Toast.LENGTH_SHORT).show()
            }
        }
    }

    internal fun loadFromCacheOrFetch() {
        val currentId = familyId
        if (currentId <= 0) return
        val myId = UserSession2.getUserId(this) ?: 0
        // membershipLoaded is true only when FamilyStateCache has an entry for this user, and
        // activeFamilyId then takes that entry's familyId as it is.
        val cached = FamilyStateCache.cachedFamilyState?.takeIf { state -> state.userId == myId }
        if (cached != null) {
            activeFamilyId = cached.familyId
            membershipLoaded = true
        } else {
            membershipLoaded = false
        }
        // A cache entry counts only for the same user and family and for at most 300,000 ms (five
        // minutes) after updatedAtMs.
        val cache: FamilyDetailState? = FamilyDetailStateCache.state?.takeIf { c: FamilyDetailState -> c.userId == myId && c.familyId == currentId && System.currentTimeMillis() - c.updatedAtMs <= 300_000L }
        // On a fresh cache hit, the screen is bound from cached detail, members, status and rooms
        // with a cache-built state, then reloaded in the background without the overlay. Without a
        // hit, it loads with the overlay.
        cache?.let { fc: FamilyDetailState ->
            val myStateCache = buildMyStateFromCache(myId)
            myState = myStateCache
            stateLoaded = false
            viewModel.currentUserId()
            bindFamilyDetail(fc.detail, fc.members, fc.joinStatus, myStateCache)
            showRooms(fc.rooms)
            hideLoading()
            loadRooms(showLoading = false, silent = false)
            return
        }
        loadRooms(showLoading = true, silent = false)
    }
}
