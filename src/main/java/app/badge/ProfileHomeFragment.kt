/*
 * Shows the signed-in user's profile home page and keeps its ProfileViewModel fresh as the user
 * id, badge state, chat events and page visibility change. onViewCreated sets up pull-to-refresh,
 * click handlers, the relations controller and flow collectors that live as long as the view.
 * onStart and onStop own a watcher on the user id. onResume and onHiddenChanged reload counts and
 * unread badges when the page becomes visible, while onPause, hiding and onDestroyView cancel the
 * running count load. Load-state emissions drive the hasDataLoaded flag and the sticky top title,
 * which appears once the page is scrolled past the name.
 */
package app.badge

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import agency.AgencyRole
import agency.AgencyRoleStore
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.entertainment.room.RelationsController
import app.profile.relations.RelationType
import app.profile.ui.ProfileViewModel
import app.realtime.ChatRealtime
import app.session2.UserSession2
import app.ui.binding.ProfileBinding
import com.solvifen.app.R
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ProfileHomeFragment : Fragment(R.layout.fragment_profile) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; callbacks that can run after that use
     * safe calls or return early.
     */
    var binding: ProfileBinding? = null
    /**
     * onDestroyView nulls this, so onViewCreated builds a new controller for each view instead of
     * reusing one bound to old views.
     */
    var relationsController: RelationsController? = null
    /**
     * Started in onStart and cancelled in onStop; the null check in onStart stops a second
     * collector from being added.
     */
    private var refreshSignalJob: Job? = null
    /**
     * Acts as a single-flight guard for loadProfile; an active job makes further calls return
     * without starting another.
     */
    private var profileLoadJob: Job? = null
    private var pendingLoadJob: Job? = null
    /**
     * Last user id seen by the onStart watcher; only an emission that differs from it forces a
     * refresh.
     */
    private var observedUserId: Int? = null
    private var cachedUserId: Int? = null
    /**
     * The first onResume skips the refresh because onViewCreated has just called refresh(true);
     * later resumes refresh.
     */
    private var resumedOnce = false
    private var hasDataLoaded = false
    private var hasLoadedOnce = false
    private var selectedTabIndex = -1
    var isSwitchingTab = false
    private var pendingTabKey: String? = null

    private var pullRefreshController: PullRefreshController? = null

    var counterJob: Job? = null

    var fadeAnimator: ObjectAnimator? = null

    /**
     * Scoped to the fragment rather than its view, so the loaded result survives view recreation.
     */
    val pageViewModel: ProfileViewModel by viewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        // Jobs are cancelled before binding is cleared so no running work touches views that are
        // being torn down.
        profileLoadJob?.cancel()
        profileLoadJob = null
        counterJob?.cancel()
        counterJob = null
        pullRefreshController?.cancelHide()
        pullRefreshController = null

        // A fade cancelled halfway would leave the body partly transparent in a reused layout, so
        // alpha is set back to 1 while binding still exists.
        fadeAnimator?.cancel()
        fadeAnimator = null
        binding?.bodyLayout?.alpha = 1f
        pendingLoadJob = null
        isSwitchingTab = false
        relationsController = null
        pendingTabKey = null
        hasDataLoaded = false
        binding = null
    }

    /**
     * A fragment shown or hidden through a transaction gets no onResume, so the show branch
     * repeats the work onResume does for a visible page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            profileLoadJob?.cancel()
            profileLoadJob = null
        } else {
            val viewModel = pageViewModel
            // Reload when nothing is loaded yet or the data is older than 10 seconds
            if (viewModel.getCurrentResult() == null ||
                System.currentTimeMillis() - viewModel.lastLoadedAt >= 10_000L
            ) {
                // For example, 12 000 ms since the last load passes the check and refreshes; after
                // 4 000 ms it is skipped, but loadProfile below still reloads the counts.
                viewModel.refresh(false)
            }
            loadProfile()
            relationsController?.setVisible(false)
            // The games row shows again once games/access grants it, with the catalog (RelationsController); within
            // the last check's window (3 s, two minutes) access is not asked again and the row stays as set above.
            relationsController?.refreshAccess(false)
            refreshUnreadBadge()
        }
    }


    override fun onPause() {
        super.onPause()
        profileLoadJob?.cancel()
        profileLoadJob = null
    }

    override fun onResume() {
        super.onResume()
        if (resumedOnce) {
            pageViewModel.refresh(false)
        } else {
            resumedOnce = true
        }
        // A hidden fragment still resumes with its host; its loading waits until
        // onHiddenChanged(false).
        if (!isHidden) {
            loadProfile()
            relationsController?.setVisible(false)
            // The games row shows again once games/access grants it, with the catalog (RelationsController); within
            // the last check's window (3 s, two minutes) access is not asked again and the row stays as set above.
            relationsController?.refreshAccess(false)
            refreshUnreadBadge()
        }
    }

    override fun onStart() {
        super.onStart()
        if (refreshSignalJob == null) {
            val userIdFlow = UserSession2.userId
            // Seeded with the id held now, so an emission of the same id does not force a refresh.
            observedUserId = userIdFlow.value
            refreshSignalJob = userIdFlow.onEach { userId ->
                if (userId != observedUserId) {
                    observedUserId = userId
                    pageViewModel.refresh(true)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onStop() {
        super.onStop()
        refreshSignalJob?.cancel()
        refreshSignalJob = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ProfileBinding.bind(view)
        SystemClock.uptimeMillis()
        hasLoadedOnce = false
        // Title visibility is recomputed on every scroll step.
        binding!!.scrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
            updateTopTitle(scrollY)
        }
        // A change to the name's layout moves its bottom edge; posting defers the check until
        // layout has settled, so the positions read are final.
        binding!!.tvName.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            binding!!.tvName.post { updateTopTitle(binding!!.scrollView.scrollY) }
        }
        // Pull-to-refresh: the header is pushed down by changing its top padding
        val b = binding
        if (b != null) {
            val header = b.topFrame
            // applyPull adds the offset to the padding captured here, so an offset of 0 restores
            // the header; with 24 captured and an offset of 30, the top padding becomes 54.
            val originalTopMargin = header.paddingTop
            pullRefreshController = setupPullRefresh(
                swipe         = b.pullRefreshLayout,
                refreshContent = header,
                refreshDots   = b.levelBadge,
                childScrollUp = { b.scrollView.canScrollVertically(-1) },
                applyPull     = { offset ->
                    header.setPadding(
                        header.paddingLeft,
                        originalTopMargin + offset,
                        header.paddingRight,
                        header.paddingBottom,
                    )
                },
                refreshAction = ::onPulledToRefresh,
                config        = RefreshConfig(
                    maxPullDistance        = 48f,
                    refreshingHoldDistance = 34f,
                    nudgeStart             = 38f,
                    nudgeEnd               = 38f,
                )
            )
        }
        val b2 = binding!!
        val gradientTitle = b2.gradientTitle
        // The shader needs the real height; built before layout with a height of 0, the gradient
        // would collapse.
        gradientTitle.doOnLayout {
            // Vertical gradient from top to bottom; null positions spread the three colours
            // evenly, and CLAMP repeats the edge colours outside that range.
            gradientTitle.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                gradientTitle.height.toFloat(),
                intArrayOf(0xFFFFF1C4.toInt(), 0xFFFFD27A.toInt(), 0xFFE8A13A.toInt()),
                null,
                Shader.TileMode.CLAMP,
            )
            // Redraw so the text picks up the new shader.
            gradientTitle.invalidate()
        }

        // Each clickable row gets its own MenuClickListener holding this fragment and an integer
        // index.
        binding!!.headerLayout.setOnClickListener(MenuClickListener(this, 0))
        binding!!.avatarImage.setOnClickListener(MenuClickListener(this, 2))
        binding!!.iconImage.setOnClickListener(MenuClickListener(this, 3))
        binding!!.badgeImage.setOnClickListener(MenuClickListener(this, 4))
        binding!!.listLayout.setOnClickListener(MenuClickListener(this, 5))
        binding!!.contentLayout.setOnClickListener(MenuClickListener(this, 6))
        binding!!.separatorView.setOnClickListener(MenuClickListener(this, 7))
        binding!!.footerDivider.setOnClickListener(MenuClickListener(this, 8))
        binding!!.tertiaryLayout.setOnClickListener(MenuClickListener(this, 9))
        binding!!.primaryLayout.setOnClickListener(MenuClickListener(this, 10))
        binding!!.secondaryLayout.setOnClickListener(MenuClickListener(this, 11))
        binding!!.infoLayout.setOnClickListener(MenuClickListener(this, 13))
        binding!!.menuLayout.setOnClickListener(MenuClickListener(this, 14))
        binding!!.serviceLayout.setOnClickListener(MenuClickListener(this, 15))
        binding!!.shortcutLayout.setOnClickListener(MenuClickListener(this, 16))
        binding!!.optionLayout.setOnClickListener(MenuClickListener(this, 17))
        binding!!.moreLayout.setOnClickListener(MenuClickListener(this, 18))
        binding!!.helpLayout.setOnClickListener(MenuClickListener(this, 19))
        binding!!.actionLayout.setOnClickListener(MenuClickListener(this, 20))
        binding!!.settingsView.setOnClickListener(MenuClickListener(this, 1))

        val relationsBinding = binding
        if (relationsBinding != null) {
            // Uses the application context and the view's lifecycle scope, so the controller holds
            // no activity and its work stops with the view.
            val store = relationsController
                ?: RelationsController(
                    requireContext().applicationContext,
                    viewLifecycleOwner.lifecycleScope,
                    childFragmentManager,
                ).also { relationsController = it }
            store.bindViews(relationsBinding.overlayFrame, relationsBinding.recyclerView)
            // Kept hidden until an access check shows it.
            store.setVisible(false)
        }

        // Each collect suspends for the life of the view, so the two consumers of loadStateView
        // need separate coroutines.
        viewLifecycleOwner.lifecycleScope.launch {
            pageViewModel.loadStateView.collect { state ->
                hasDataLoaded = state is ProfileSuccess
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            pageViewModel.loadStateView.collect {
                // A new load state can change the name and title text that updateTopTitle reads.
                updateTopTitle(binding?.scrollView?.scrollY ?: 0)
            }
        }

        // Badge changes refresh the unread counts only while the page is visible and resumed.
        ProfileBadgeTracker.stateFlow.onEach {
            if (isVisibleAndResumed(this)) refreshUnreadBadge()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Profiles published elsewhere are pushed into the view model; null values are skipped.
        CurrentProfileHolder.profile.filterNotNull().onEach { profile ->
            pageViewModel.publishResult(profile)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Every badge emission also calls loadProfile, which does nothing while a count load is
        // still active.
        ProfileBadgeTracker.stateFlow.onEach {
            loadProfile()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Every realtime chat event refreshes the unread badges, with no visibility check.
        ChatRealtime.events.onEach {
            refreshUnreadBadge()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Each badge state shows or hides the visitors, fans and rewards badges.
        @Suppress("UNCHECKED_CAST")
        ProfileBadgeTracker.stateFlow.onEach(UnreadBadgeUpdater(this, null) as suspend (Any?) -> Unit)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // ── "My Agency" row ──────────────────────────────────────────────────
        // Initial state comes from the role stored for the current user
        var role: AgencyRole? = null
        val context = requireContext()
        // With no user id, role stays null and the agency row is hidden.
        val userId = UserSession2.getUserId(context)
        if (userId != null) {
            // Stored per user; for user 42 the key read is "role_42".
            val preferences = context.applicationContext.getSharedPreferences("my_agency_role", Context.MODE_PRIVATE)
            val storedRole = preferences.getString("role_$userId", null)
            role = AgencyRole.fromValue(storedRole)
        }
        // Rendered now, so the row is correct before the role flow emits.
        renderDordeMexRow(role)

        val applicationContext = requireContext().applicationContext
        // distinctUntilChanged drops repeated roles, so the row is redrawn only when the role
        // changes.
        AgencyRoleStore.observeRole(applicationContext)
            .distinctUntilChanged()
            .onEach(::renderDordeMexRow)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // The view's first load uses refresh(true), as the user-id watcher does; pull and resume
        // paths pass false.
        pageViewModel.refresh(true)
    }

    private fun renderDordeMexRow(role: AgencyRole?) {
        // Any non-null role shows the row; null hides it without reserving space.
        binding?.actionLayout?.visibility = if (role != null) View.VISIBLE else View.GONE
    }

    private fun onPulledToRefresh() {
        pageViewModel.refresh(false)
    }

    /**
     * Shows tvTopTitle once scrollY reaches the bottom of tvName, measured in the scroll content's
     * coordinates.
     */
    fun updateTopTitle(scrollY: Int) {
        val b = binding ?: return
        val footerView = b.tvName
        val extraLayout = b.profileScrollContent
        val titleView = b.tvTopTitle
        val footerVisible = footerView.isVisible

        // Bottom of tvName measured inside the scroll content, 0 when it cannot be resolved
        val footerBottom = if (footerVisible) {
            // bottom is relative to the direct parent, so each ancestor's top is added until
            // profileScrollContent is reached; a bottom of 80 inside a header at top 120 gives
            // 200.
            var accumulatedY = footerView.bottom
            var parentView = footerView.parent as? View
            var foundTarget = false
            while (parentView != null) {
                if (parentView === extraLayout) {
                    foundTarget = true
                    break
                }
                accumulatedY += parentView.top
                parentView = parentView.parent as? View
            }
            // If the walk ends without meeting profileScrollContent, the offset cannot be resolved
            // and 0 is used.
            if (foundTarget) accumulatedY else 0
        } else {
            0
        }

        // A bottom of 0 means unknown or hidden, so the title stays hidden at every scroll
        // position.
        val peeledScrollThreshold = footerBottom > 0
        // With footerBottom 200, scrollY 199 keeps the title hidden and 200 shows it.
        val peeledShowTitle = peeledScrollThreshold && scrollY >= footerBottom
        val peeledHasTitle = !titleView.text.isNullOrEmpty()
        val shouldTitleVisible = peeledShowTitle && this@ProfileHomeFragment.let { peeledHasTitle }

        // Visibility is written only when it differs from the value computed above.
        if (titleView.isVisible != shouldTitleVisible) {
            titleView.isVisible = shouldTitleVisible
        }
    }

    fun openRelationsList(type: RelationType) {
        val context = requireContext()
        // A missing or non-numeric id becomes 0.
        val userId = pageViewModel.userId?.toIntOrNull() ?: 0
        if (type == RelationType.VISITORS) {
            // Opening visitors clears the tracker badge and zeroes the unseen count in the current
            // result, which is then published to the view model and the shared holder and saved.
            ProfileBadgeTracker.clearVisitorsBadge()
            val viewModel = pageViewModel
            val current = viewModel.getCurrentResult()
            if (current != null) {
                // A count of 0 or less leaves the result untouched, so nothing is published or
                // saved.
                val updated = if (current.unseenVisitors <= 0L) null else current.copy(unseenVisitors = 0L)
                if (updated != null) {
                    viewModel.publishResult(updated)
                    CurrentProfileHolder.publish(updated)
                    // Saved in viewModelScope, so the write is not cancelled when this view is
                    // destroyed.
                    viewModel.viewModelScope.launch { viewModel.saveProfile(updated) }
                }
            }
        }
        if (type == RelationType.FANS) {
            // Same handling as visitors, applied to unseen fans.
            ProfileBadgeTracker.clearFansBadge()
            val viewModel = pageViewModel
            val current = viewModel.getCurrentResult()
            if (current != null) {
                val updated = if (current.unseenFans <= 0L) null else current.copy(unseenFans = 0L)
                if (updated != null) {
                    viewModel.publishResult(updated)
                    CurrentProfileHolder.publish(updated)
                    viewModel.viewModelScope.launch { viewModel.saveProfile(updated) }
                }
            }
        }
        // Counts come only from a successful load; any other state passes an empty map.
        val profile = (pageViewModel.loadStateView.value as? ProfileSuccess)?.profile
        val counts = profile?.let {
            mapOf(RelationType.FRIENDS to it.friendsCount, RelationType.FOLLOWING to it.focusCount, RelationType.FANS to it.fansCount, RelationType.VISITORS to it.visitorCount)
                .mapValues { (_, v) -> v.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt() }
        }.orEmpty()
        startActivity(ProfileRelationsActivity.createRelationsIntent(context, type, userId, counts))
    }

    fun refreshUnreadBadge() {
        // Returns when the fragment is detached and has no context.
        val applicationContext = context?.applicationContext ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Each call starts a new cache refresh; overlapping calls are not merged.
            RefreshProfileCacheJob(applicationContext).run()
        }
    }

    fun loadProfile() {
        // A finished or cancelled job lets a new load start; only an active one blocks it.
        if (profileLoadJob?.isActive == true) return
        profileLoadJob = viewLifecycleOwner.lifecycleScope.launch {
            pageViewModel.refreshCounts()
        }
    }

    companion object {
        /** True while the fragment is added, shown and its view is at least resumed. */
        @JvmStatic
        fun isVisibleAndResumed(fragment: ProfileHomeFragment): Boolean =
            fragment.isAdded && !fragment.isHidden &&
                fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }
}
