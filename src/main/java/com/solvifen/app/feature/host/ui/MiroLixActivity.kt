/*
 * Shows an agency screen with three mutually exclusive panels (the joined agency card, a pending
 * join request, or an agency search-and-join panel) plus empty and load-failed placeholders, all
 * chosen from the view model's state in renderState. Each panel sits in a view stub that is
 * inflated the first time it is needed; its binder and root view are then cached in fields and
 * only shown or hidden on later renders. onCreate wires insets, buttons and pull-to-refresh,
 * starts three lifecycle coroutines and requests the first load, while onStart and onStop bound a
 * status job to the visible period. openRank and openProfile share one 600 ms tap throttle stored
 * on AgencyRowBinder.
 */
package com.solvifen.app.feature.host.ui

import kotlinx.coroutines.launch
import app.ui.window.AgencyRowBinder
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import bindings.HostCenterBinding
import bindings.LoadFailedBinding
import bindings.PendingAgencyBinding
import app.dispatch4.ToolbarBinding
import app.vip.center.ActivityCallbackAdapter
import app.voice.room.MultiClickListener
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import hostbinding.AgencyCardBinding
import hostbinding.JoinAgencyBinding
import app.mirolix.leaveAgency
import hostcards.JoinedAgencyBinder
import hostcards.PendingAgencyBinder
import app.mirolix.AgencyCardBinder
import app.mirolix.AgencyLookupState
import app.mirolix.DateFormats
import app.mirolix.MiroLixActions
import app.mirolix.MiroLixClickListener
import app.mirolix.MiroLixLifecycleCollector
import app.mirolix.MiroLixLifecycleCoroutine
import app.mirolix.MiroLixRefreshLoop
import app.mirolix.MiroLixUiState
import app.mirolix.MiroLixViewModel
import app.mirolix.collectWhileStarted
import app.ui.follow.InsetPaddingListener
import java.time.LocalDate
import java.time.ZoneOffset
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.badge.ActionDispatcher
import app.badge.ProfileModel
import kotlinx.coroutines.Job
import androidx.core.view.ViewCompat

class MiroLixActivity : BaseActivity() {

    /**
     * Activity-scoped view model from the viewModels delegate, so it survives configuration
     * changes and reruns of onCreate.
     */
    val viewModel: MiroLixViewModel by viewModels()

    /**
     * Assigned in onCreate before any other member reads it; reading it earlier throws.
     */
    lateinit var binding: HostCenterBinding
    /**
     * Null until emptyStub is inflated; a view stub can only be inflated once, so the view is kept
     * here and reused.
     */
    var emptyView: View? = null
    var loadFailedBinding: LoadFailedBinding? = null

    /**
     * Join panel binder and its root view, set together on first inflate of joinAgencyStub.
     */
    var agencyCardBinder: AgencyCardBinder? = null
    var agencyRankRow: LinearLayout? = null
    /**
     * Pending-request binder and root, set together on first inflate of pendingStub.
     */
    var pendingHolder: PendingAgencyBinder? = null
    var pendingContainer: LinearLayout? = null
    /**
     * Joined-agency binder and root, set together on first inflate of agencyCardStub.
     */
    var agencyCard: JoinedAgencyBinder? = null
    var agencyContainer: LinearLayout? = null

    var refreshController: PullRefreshController? = null
    var cachedOwnerId: Int? = null
    /**
     * When true, the next renderState whose state is no longer loading clears it and calls
     * finishRefresh, ending the pull-refresh indicator.
     */
    var refreshPending = false
    /**
     * Owned by onStart and onStop: created on each start, cancelled and cleared on each stop.
     */
    var statusJob: Job? = null
    var toolbarBinding: ToolbarBinding? = null

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HostCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout's own top padding is read before the insets listener is attached, so the
        // listener starts from the unmodified value.
        val paddingTop = binding.contentFrame.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentFrame, InsetPaddingListener(paddingTop, 18))
        binding.btnBack.setOnClickListener(MiroLixClickListener(this, 1))
        binding.btnRank.setOnClickListener(MiroLixClickListener(this, 2))
        toolbarBinding = ToolbarBinding(binding.footer)
        // applyRefreshTopInset is handed in as the offset callback, so the scroll view's top
        // padding follows the pull.
        refreshController = setupPullRefresh(
            binding.swipeLayout,
            binding.tabs,
            binding.contentLayout,
            MiroLixActions(this, 3) as () -> Boolean,
            this::applyRefreshTopInset,
            MiroLixActions(this, 4) as () -> Unit,
            RefreshConfig(48f, refreshingHoldDistance = 34f, nudgeStart = 38f, nudgeEnd = 38f),
        )
        // All three coroutines run in lifecycleScope and are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { MiroLixLifecycleCollector(this@MiroLixActivity).collect() }
        lifecycleScope.launch { MiroLixLifecycleCoroutine(this@MiroLixActivity)() }
        lifecycleScope.launch { MiroLixRefreshLoop(this@MiroLixActivity)() }
        // First load; onContentReady is the only shown caller passing true.
        viewModel.refreshStatus(false)
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when the activity comes back from being stopped, not on first
        // launch, so this does not repeat the load from onCreate.
        viewModel.refreshStatus(false)
    }

    override fun onStart() {
        super.onStart()
        // A fresh collection each time the activity becomes visible.
        statusJob = lifecycleScope.launch { collectWhileStarted() }
    }

    override fun onStop() {
        // Cancelled before super.onStop and nulled so the next onStart sets a new job rather than
        // keeping a dead one.
        statusJob?.cancel(null)
        statusJob = null
        super.onStop()
    }

    /** Reloads after a failed load. */
    override fun onContentReady() {
        // With a successful load already on screen nothing is reloaded.
        if (viewModel.state.value.loadFailed) viewModel.refreshStatus(true)
    }

    // ── State rendering ────────────────────────────────────────────────────────────

    fun renderState(state: MiroLixUiState, searchState: AgencyLookupState, owners: Map<Int, ProfileModel?>) {
        // Pairs a pull-to-refresh with the end of loading, so the indicator stops only once
        // state.loading is false.
        if (!state.loading && refreshPending) {
            refreshPending = false
            refreshController?.finishRefresh()
        }
        val loadFailed = state.loadFailed
        val status = state.status
        // With no status, loadFailed picks the placeholder: false shows the empty view, true shows
        // the failure view; with a status both are hidden.
        if (status == null && !loadFailed) {
            val view = emptyView ?: binding.emptyStub.inflate().also { emptyView = it }
            view.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
        if (status == null && loadFailed) {
            val failed = loadFailedBinding ?: LoadFailedBinding.bind(binding.loadFailedStub.inflate()).also {
                loadFailedBinding = it
                // The retry listener is attached only at inflation, since the binding is reused
                // afterwards.
                it.btnRetry.setOnClickListener(MiroLixClickListener(this, 0))
            }
            failed.root.visibility = View.VISIBLE
        } else {
            loadFailedBinding?.root?.visibility = View.GONE
        }
        binding.btnRank.visibility = if (status != null) View.VISIBLE else View.GONE
        // No status hides every panel and stops here; inflated binders stay cached for later
        // renders.
        if (status == null) {
            agencyRankRow?.visibility = View.GONE
            pendingContainer?.visibility = View.GONE
            agencyContainer?.visibility = View.GONE
            return
        }

        // One timestamp for both the elapsed and the remaining text, so they agree with each
        // other.
        val now = System.currentTimeMillis()
        val inAgency = status.inAgency && status.agency != null
        // hasPending requires !inAgency, and the join panel requires both to be false, so at most
        // one panel is visible.
        val hasPending = !inAgency && status.pending && status.pendingAgency != null

        // Joined agency card
        if (inAgency) {
            // inAgency already required agency to be non-null.
            val agency = status.agency!!
            // Asks the view model to load the owner profile so that owners can contain it.
            agency.ownerUserId?.let { viewModel.ensureLoaded(it) }
            val card = agencyCard ?: run {
                val cardBinding = AgencyCardBinding.bind(binding.agencyCardStub.inflate())
                agencyContainer = cardBinding.root
                JoinedAgencyBinder(
                    cardBinding,
                    MiroLixActions(this, 5),
                    MiroLixActions(this, 6),
                    MiroLixActions(this, 7),
                    ActionDispatcher(0, this, MiroLixActivity::class.java, "openRank", "openRank()V", 0, 9),
                    ActionDispatcher(0, this, MiroLixActivity::class.java, "showAgencySheet", "showAgencySheet()V", 0, 10),
                    MiroLixActions(this, 8),
                ).also { agencyCard = it }
            }
            // A null owner id looks up key 0.
            val owner = owners[agency.ownerUserId ?: 0]
            // Today's date is taken in UTC, not the device's time zone.
            val today = LocalDate.now(ZoneOffset.UTC)
            card.bind(status, state.progress, owner, today)
            agencyContainer?.visibility = View.VISIBLE
        } else {
            agencyContainer?.visibility = View.GONE
        }

        // Pending join request
        if (hasPending) {
            status.pendingAgency?.ownerUserId?.let { viewModel.ensureLoaded(it) }
            val pending = pendingHolder ?: run {
                val pendingBinding = PendingAgencyBinding.bind(binding.pendingStub.inflate())
                pendingContainer = pendingBinding.root
                PendingAgencyBinder(
                    pendingBinding,
                    ActionDispatcher(0, this, MiroLixActivity::class.java, "confirmCancelPending", "confirmCancelPending()V", 0, 11),
                    this::openProfile,
                    ActionDispatcher(0, this, MiroLixActivity::class.java, "openRank", "openRank()V", 0, 12),
                ).also { pendingHolder = it }
            }
            val pendingAgency = status.pendingAgency
            if (pendingAgency != null) {
                val pendingBinding = pending.binding
                val context = pending.context
                AgencyRowBinder.bindAgencyAvatar(pendingBinding.agencyAvatar, pendingAgency, 18f)
                pendingBinding.tvAgencyName.text = pendingAgency.name
                pendingBinding.tvAgentCode.text = pendingAgency.agentCode
                pendingBinding.tvMode.text = AgencyRowBinder.getPeriodLabel(context, pendingAgency.mode)
                val ownerId = pendingAgency.ownerUserId ?: 0
                val owner = owners[ownerId]
                val ownerRow = pendingBinding.ownerRow
                // An owner id of 0 or below, including a missing one, hides the owner row, though
                // its click listener is still set.
                ownerRow.visibility = if (ownerId > 0) View.VISIBLE else View.GONE
                ownerRow.setOnClickListener(MultiClickListener(ownerId, pending, 11))
                AgencyRowBinder.bindOwnerAvatar(pendingBinding.ownerAvatar, pendingAgency, owner, 10f)
                var ownerName = AgencyRowBinder.getTrimmedAgencyName(owner)
                // Blank owner names fall back to the same string resource used below when the
                // request time is missing.
                if (ownerName.isBlank()) {
                    ownerName = context.getString(2131886625)
                }
                pendingBinding.tvOwnerName.text = ownerName

                // A null result shows the fallback text for both the elapsed time and the expiry.
                val requestedAt = DateFormats.parseInstant(status.pendingRequestedAt)
                pendingBinding.tvRequestedAt.text = if (requestedAt != null) {
                    AgencyRowBinder.formatElapsed(context, requestedAt, now)
                } else {
                    context.getString(2131886625)
                }

                // Seconds left until 24 hours after the request, never below zero
                val remainingSeconds: Long? = if (requestedAt == null) {
                    null
                } else {
                    // Example: requested at 10:00:00 and now 10:30:00 gives (86,400,000 −
                    // 1,800,000) / 1000 = 84,600 seconds; the division truncates leftover
                    // milliseconds.
                    val seconds = (requestedAt.plusSeconds(86400L).toEpochMilli() - now) / 1000
                    if (seconds < 0L) 0L else seconds
                }
                val remainingText: String
                if (remainingSeconds != null) {
                    // 84,600 s gives 23 hours and 30 minutes, joined by a format string. Exactly
                    // 7,200 s gives only the hours text. Under an hour, including a clamped 0,
                    // gives only the minutes text. Seconds are dropped.
                    val hours = (remainingSeconds / 3600).toInt()
                    val minutes = (remainingSeconds % 3600 / 60).toInt()
                    val resources = context.resources
                    var text = resources.getQuantityString(2131755034, minutes, minutes)
                    if (hours != 0) {
                        val hoursText = resources.getQuantityString(2131755033, hours, hours)
                        text = if (minutes == 0) {
                            hoursText
                        } else {
                            context.getString(2131887278, hoursText, text)
                        }
                    }
                    remainingText = text
                } else {
                    remainingText = context.getString(2131886625)
                }
                pendingBinding.tvExpiresIn.text = remainingText

                // While a cancel is in flight the button is disabled and blanked and a progress
                // indicator shows in its place.
                val cancelling = state.cancellingPending
                val cancelButton = pendingBinding.btnCancel
                cancelButton.isEnabled = !cancelling
                cancelButton.text = if (cancelling) "" else context.getString(2131887264)
                pendingBinding.cancelProgress.visibility = if (cancelling) View.VISIBLE else View.GONE
            }
            pendingContainer?.visibility = View.VISIBLE
        } else {
            pendingContainer?.visibility = View.GONE
        }

        // Agency search and join panel
        if (!inAgency && !hasPending) {
            // Query edits and selection go straight to viewModel.statusState; the third callback
            // launches viewModel.leaveAgency on lifecycleScope with the agency it receives.
            val joinBinder = agencyCardBinder ?: run {
                val joinBinding = JoinAgencyBinding.bind(binding.joinAgencyStub.inflate())
                agencyRankRow = joinBinding.root
                AgencyCardBinder(
                    joinBinding,
                    viewModel.statusState::onQueryChanged,
                    viewModel.statusState::selectAgency,
                    { agency -> lifecycleScope.launch { viewModel.leaveAgency(agency) } },
                    ActionDispatcher(0, this, MiroLixActivity::class.java, "openRank", "openRank()V", 0, 8),
                ).also { agencyCardBinder = it }
            }
            // The selection is set before bind, so the binder sees the current pick.
            joinBinder.agency = searchState.selected
            val joining = state.joining
            // The return value decides whether the join button is enabled.
            val canJoin = joinBinder.rangeBinder.bind(searchState, joining, owners, true)
            val joinBinding = joinBinder.binding
            val joinButton = joinBinding.btnJoin
            joinButton.isEnabled = canJoin
            // While joining, the button text is blanked and joinProgress is shown instead.
            joinButton.text = if (joining) "" else joinBinder.context.getString(2131887326)
            joinBinding.joinProgress.visibility = if (joining) View.VISIBLE else View.GONE
            agencyRankRow?.visibility = View.VISIBLE
        } else {
            agencyRankRow?.visibility = View.GONE
        }
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private var refreshBaseTop: Int? = null

    /**
     * The pull refresh's offset ([extra], never below 0) added to the content's own top padding,
     * which is captured on the first pull.
     */
    fun applyRefreshTopInset(extra: Int) {
        val scroll = binding.scrollView
        // Captured once and reused, so repeated offsets replace each other instead of adding up.
        val base = refreshBaseTop ?: scroll.paddingTop.also { refreshBaseTop = it }
        val top = base + extra.coerceAtLeast(0)
        // Padding is only set when it changes, avoiding a layout pass on every offset update.
        if (scroll.paddingTop != top) scroll.setPadding(scroll.paddingLeft, top, scroll.paddingRight, scroll.paddingBottom)
    }

    fun openRank() {
        // Without a status or agency the intent carries agency_id 0 and a null system extra.
        val status = viewModel.state.value.status
        val agency = status?.agency
        val agencyId = agency?.id
        val mode = agency?.mode
        val intent = Intent(this, AgencyRankActivity::class.java)
            .putExtra("agency_id", agencyId ?: 0).putExtra("system", mode)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The timestamp lives on AgencyRowBinder rather than on this activity, so the 600 ms guard
        // also covers any other caller that reads and writes AgencyRowBinder.timestamp. A second
        // tap inside the window is dropped.
        if (elapsedRealtime - AgencyRowBinder.timestamp < 600L) {
            return
        }
        AgencyRowBinder.timestamp = elapsedRealtime
        startActivity(intent)
    }

    fun openProfile(userId: Int) {
        // Ids of 0 or below are ignored.
        if (userId > 0) {
            val intent = Intent(this, UserHomeActivity::class.java)
            intent.putExtra("extra_user_id", userId)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Shares the timestamp with openRank, so a rank tap within 600 ms of opening a profile
            // is dropped too, and the reverse.
            if (elapsedRealtime - AgencyRowBinder.timestamp >= 600L) {
                AgencyRowBinder.timestamp = elapsedRealtime
                startActivity(intent)
            }
        }
    }
}
