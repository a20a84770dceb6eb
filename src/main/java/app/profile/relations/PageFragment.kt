/*
 * Shows one relation list for a profile owner, taking the relation type and owner id from the
 * fragment arguments. loadRelations starts the load, guarded by loadStarted, and the view model's
 * presence flow drives renderPresenceState, which shows a delayed loading overlay, an error with a
 * retry action, or the users. showUsers filters by searchQuery and, for visitors, groups rows
 * under day headers with time labels. It then posts fetchVisibleUserStats, which turns the visible
 * rows into list indices through userRowIds and asks the view model for that index range.
 * Pull-to-refresh and the error retry both reload the same type and owner.
 */
package app.profile.relations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.invitation.InvitationFormat
import app.logtable.TableScrollListener
import app.profile.ui.ViewUtils
import app.render.ErrorFormatter
import app.ui.loading.LoadingOverlayHelper
import app.voice.room.MultiCaseInvoker
import com.solvifen.app.R
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Bir relation tipi icin (Takip/Takipci/Ziyaretci) liste; fail/empty/success. */
class PageFragment : Fragment() {

    /**
     * viewModels() scopes the model to this fragment, so each page keeps its own list state.
     */
    private val viewModel by viewModels<RelationsViewModel>()
    /**
     * Set only between onCreateView and onDestroyView, so the methods that read it with !! must
     * run only while the view exists.
     */
    var binding: FragmentRelationsPageBinding? = null
    /** The page's own top padding, kept by FragmentIntConsumer kind 0 so an inset is added to it once. */
    @JvmField var baseTopPadding: Int? = null
    private var pullRefreshController: PullRefreshController? = null
    private lateinit var adapter: RelationsListAdapter
    private var users: List<ProfileRelationUserModel> = emptyList()
    /**
     * Stays empty until the first Success, so fetchVisibleUserStats requests nothing before then.
     */
    private var userRowIds: Map<Int, Int> = emptyMap()
    /**
     * Set once the overlay has really been shown, so a later LoadingState hides it instead of
     * scheduling it again; ErrorState clears it.
     */
    private var overlayRequested = false
    private var loadingShown = false
    /**
     * showLoadingDelayed does nothing while this is false.
     */
    internal var loadStarted = false
    private var pendingUserId: Int? = null
    /**
     * Read from the activity's search field in onViewCreated; showUsers filters by it.
     */
    var searchQuery: String = ""
    /**
     * One shared Runnable, so each removeCallbacks cancels the very task that postDelayed queued.
     */
    private val showOverlayTask = Runnable { showLoadingOverlay() }

    private fun showLoadingOverlay() {
        val vb = binding ?: return
        overlayRequested = true
        loadingShown = true
        vb.root.removeCallbacks(showOverlayTask)
        vb.list.visibility = View.GONE
        vb.emptyState.visibility = View.GONE
        LoadingOverlayHelper.showLoading(vb.overlay.primary)
    }

    private fun hideLoadingOverlay() {
        val vb = binding!!
        vb.root.removeCallbacks(showOverlayTask)
        LoadingOverlayHelper.hideLoading(vb.overlay.primary)
    }

    /**
     * For example, a LoadingState at 0 ms queues the overlay for 300 ms; if Success arrives at 200
     * ms, hideLoadingOverlay removes the task and the overlay never appears.
     */
    private fun showLoadingDelayed() {
        if (!loadStarted) return
        if (overlayRequested) {
            hideLoadingOverlay()
            return
        }
        loadingShown = false
        val vb = binding!!
        vb.list.visibility = View.GONE
        vb.emptyState.visibility = View.GONE

        // The overlay only appears if loading is still running after the delay
        vb.root.removeCallbacks(showOverlayTask)
        vb.root.postDelayed(showOverlayTask, 300)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRelationsPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cancels the queued overlay task before the binding is cleared.
        binding?.root?.removeCallbacks(showOverlayTask)
        pullRefreshController = null
        pendingUserId = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        loadRelations()
    }

    override fun onResume() {
        super.onResume()
        val currentType = getRelationType()
        // For FANS, onResume reloads directly while loading has not started, without setting
        // loadStarted; other types go through loadRelations, which returns at once after the first
        // start.
        if (currentType == RelationType.FANS) {
            if (!loadStarted) {
                viewModel.reloadRelations(getRelationType(), requireArguments().getInt(ARG_OWNER_USER_ID))
            }
        } else {
            loadRelations()
        }
    }

    private fun loadRelations() {
        if (loadStarted) return
        loadStarted = true
        // The delay is scheduled here only if presence already holds LoadingState; otherwise a
        // collected LoadingState schedules it.
        if (viewModel.presence.value is LoadingState) {
            showLoadingDelayed()
        }
        viewModel.reloadRelations(getRelationType(), requireArguments().getInt(ARG_OWNER_USER_ID))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the activity's sectionThree view only when it is an EditText; any other case leaves
        // the query empty.
        searchQuery = ((activity as? ProfileRelationsActivity)
            ?.binding
            ?.sectionThree as? EditText)
            ?.text
            ?.toString()
            ?.trim()
            ?: ""
        binding!!.overlay.primary.background = null
        adapter = RelationsListAdapter(
            onRowClick = { row -> row.user?.let { startActivity(ViewUtils.newUserHomeIntent(requireContext(), it.userId)) } },
            onBindRow = { row, position -> row.user?.let { viewModel.registerUserRow(position, it.userId) } },
            userActions = MultiCaseInvoker(this, 2),
        )
        setupList()
        // Collection is tied to the view lifecycle, so it stops at onDestroyView; each emitted
        // state is rendered again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.presence.collect { state ->
                renderPresenceState(state)
            }
        }
    }

    private fun renderPresenceState(state: ViewState?) {
        when (state) {
            is LoadingState -> showLoadingDelayed()
            is ErrorState -> {
                // Clearing both flags lets the next LoadingState queue the delayed overlay again.
                loadingShown = false
                overlayRequested = false
                val vb = binding ?: return
                vb.root.removeCallbacks(showOverlayTask)
                vb.list.visibility = View.GONE
                vb.emptyState.visibility = View.GONE
                val errorMsg = state.message
                pullRefreshController?.scheduleHide()
                // The retry action hides the error overlay, then reloads the same type and owner.
                LoadingOverlayHelper.showError(vb.overlay.primary, errorMsg) {
                    hideLoadingOverlay()
                    viewModel.reloadRelations(getRelationType(), requireArguments().getInt(ARG_OWNER_USER_ID))
                }
            }
            is Success -> {
                users = ErrorFormatter.sanitizeRelationUsers(state.users)
                // Each user id maps to its first index in the loaded list, the positions
                // loadHeaderRowsBatch reads (day headers are not counted).
                userRowIds = state.users.withIndex().reversed().associate { (index, user) -> user.userId to index }
                pullRefreshController?.scheduleHide()
                LoadingOverlayHelper.hideLoading(binding!!.overlay.primary)
                hideLoadingOverlay()
                showUsers()
            }
            // A null state renders nothing.
            null -> Unit
        }
    }

    /** The page's list model, for the row actions (FragmentIntConsumer). */
    fun viewModel(): RelationsViewModel = viewModel

    /** True once the page has started loading its list (ProfileRelationsActivity's search then filters it at once). */
    val isLoaded: Boolean
        get() = loadStarted

    /** Shows the loaded list again under the current [searchQuery]; a page still loading shows it when the list arrives. */
    fun reload() {
        if (viewModel.presence.value is Success) showUsers()
    }

    private fun getRelationType(): RelationType {
        val name = requireArguments().getString(ARG_RELATION_TYPE)
        // A missing argument falls back to FOLLOWING; a name with no matching constant makes
        // valueOf throw.
        return RelationType.valueOf(name ?: RelationType.FOLLOWING.name)
    }

    internal fun showUsers() {
        // Filter the loaded users by the current search query
        val filteredUsers = ErrorFormatter.filterUsersByQuery(searchQuery, users)

        if (filteredUsers.isEmpty()) {
            val vb = binding!!
            vb.list.visibility = View.GONE
            vb.emptyState.visibility = View.VISIBLE
            vb.emptyState.setOnClickListener(null)
            // Text depends on the relation type when nothing was loaded, and on the search when
            // the filter removed every user.
            val emptyRes = if (users.isEmpty()) {
                when (getRelationType()) {
                    RelationType.FOLLOWING -> R.string.empty_following
                    RelationType.FRIENDS -> R.string.empty_followers
                    RelationType.VISITORS -> R.string.empty_visitors
                    RelationType.FANS -> R.string.empty_fans
                }
            } else {
                R.string.profile_empty_search
            }
            vb.emptyText.setText(emptyRes)
            // Clears the adapter so no rows from an earlier filter stay behind.
            adapter.submitItems(emptyList())
            return
        }

        val vb = binding!!
        vb.emptyState.visibility = View.GONE

        vb.list.visibility = View.VISIBLE
        val rows = if (getRelationType() != RelationType.VISITORS) {
            // Rows outside the visitors list carry no time label.
            filteredUsers.map { Person(it, null) }
        } else {
            val zone = ZoneId.systemDefault()
            val today = LocalDate.now(zone)
            val todayLabel = getString(R.string.profile_list_day_today)
            val yesterdayLabel = getString(R.string.profile_list_day_yesterday)

            // The extra capacity leaves room for day headers.
            val withTimestamp = ArrayList<RelEvent>(filteredUsers.size + 8)

            val missingVisited = mutableListOf<RelEvent>()
            var lastVisitedDate: LocalDate? = null

            for (user in filteredUsers) {
                val visitedAt = user.lastVisitedAtMillis
                // Visits with no positive timestamp are collected apart and placed after every
                // dated row, in their original order, with no header.
                if (visitedAt <= 0L) {
                    missingVisited += Person(user, null)
                    continue
                }

                val date = Instant.ofEpochMilli(visitedAt).atZone(zone).toLocalDate()
                // A header is added only when the date differs from the previous dated user, so
                // days D1, D1, D2 give header D1, two rows, header D2, one row; a date that
                // returns later gets a second header.
                if (date != lastVisitedDate) {
                    val label = when (date) {
                        today -> todayLabel
                        // Today and yesterday use fixed labels; other dates use the shared date
                        // formatter.
                        today.minusDays(1) -> yesterdayLabel
                        else -> InvitationFormat.dateFormatter.format(date)
                    }
                    withTimestamp += DayHeader(date, label)
                    lastVisitedDate = date
                }

                val timeLabel = Instant.ofEpochMilli(user.lastVisitedAtMillis).atZone(zone).format(InvitationFormat.timeFormatter)
                withTimestamp += Person(user, timeLabel)
            }
            withTimestamp + missingVisited
        }
        adapter.submitItems(rows)
        // Posted so that the new rows are laid out before the visible positions are read.
        binding!!.list.post { fetchVisibleUserStats() }
    }

    private fun setupList() {
        val vb = binding!!
        vb.list.layoutManager = LinearLayoutManager(requireContext())
        vb.list.adapter = adapter
        vb.list.itemAnimator = null
        vb.list.addOnScrollListener(TableScrollListener(this, 3))
        pullRefreshController = setupPullRefresh(
            vb.pullRefresh,
            vb.refreshHeader,
            vb.refreshHeaderContent,
            { vb.list.canScrollVertically(-1) },
            { },
            {
                // A pull reloads the same relation type and owner.
                viewModel.reloadRelations(getRelationType(), requireArguments().getInt(ARG_OWNER_USER_ID))
            },
            RefreshConfig(
                maxPullDistance = 48f,
                refreshingHoldDistance = 34f,
                nudgeStart = 38f,
                nudgeEnd = 38f
            )
        )
    }

    internal fun fetchVisibleUserStats() {
        val vb = binding ?: return
        val lm = vb.list.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        // NO_POSITION means no row is laid out, so nothing is requested.
        if (first == RecyclerView.NO_POSITION) return
        // Keeps the range from ending before it starts.
        val last = lm.findLastVisibleItemPosition().coerceAtLeast(first)
        // Caps the end at the item count, so subList never reads beyond the list.
        val visibleRows = adapter.items.subList(first, (last + 1).coerceAtMost(adapter.items.size))
        val userIds = visibleRows
            .mapNotNull { row -> (row as? Person)?.user?.userId?.let(userRowIds::get) }
        if (userIds.isNotEmpty()) {
            // For example, mapped ids [5, 3, 9] request the range from 3 to 9.
            viewModel.loadHeaderRowsBatch(userIds.min(), userIds.max())
        }
    }

    private companion object {
        const val ARG_RELATION_TYPE = "relation_type"
        /**
         * Both keys are read through requireArguments, so whoever creates the page must supply
         * them.
         */
        const val ARG_OWNER_USER_ID = "owner_user_id"
    }
}
