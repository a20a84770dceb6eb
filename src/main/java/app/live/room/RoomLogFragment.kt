/*
 * Shows a room's history in a bottom-sheet dialog with two tabs: log entries grouped under day
 * headers, and kicked users split into active and recently expired sections. onViewCreated binds
 * the views, wires the tabs and starts both fetches in the view lifecycle scope. updateLogList and
 * updateExpelledList turn the stored DTOs into adapter rows, and both finish in updateEmptyState.
 * That method reads showExpelled, the two load states and the two empty flags to decide whether
 * the current tab shows a spinner, an empty message or an error message.
 */
package app.live.room

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logtable.TableScrollListener
import app.valnoto.TaskRunner
import app.network.ApiClient
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.BottomSheetShowListener2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.KickedUserSummaryDto
import com.solvifen.app.core.network.model.RoomLogItemDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.locale.LocaleUtil
import ui.SystemBarUtil
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.coroutines.cancellation.CancellationException

class RoomLogFragment : AppBottomSheetFragment() {

    /**
     * Read from the "room_id" argument in onCreate, defaulting to 0, and sent as the room id in
     * the unban call.
     */
    internal var sessionId: Int = 0

    internal var viewerUserId: Int = 0

    private lateinit var tabLog: View
    private lateinit var tabExpelled: View
    private lateinit var expelledCount: TextView
    private lateinit var logList: RecyclerView
    private lateinit var expelledList: RecyclerView
    private lateinit var emptyView: View
    private lateinit var emptyIcon: ImageView
    private lateinit var emptyTitle: TextView
    private lateinit var emptyBody: TextView
    private var loadingView: ProgressBar? = null

    internal var showExpelled = false
    /**
     * When non-null, updateLogList appends a footer row after the entries.
     */
    internal var nextCursor: Long? = null
    internal var logState = LoadState.LOADING
    /**
     * Kept so loadExpelled can cancel a running log fetch before starting another; the kicked-user
     * fetch is not tracked here.
     */
    internal var loadJob: Job? = null

    internal var expelledUsers: List<KickedUserSummaryDto> = emptyList()
    internal var expelledState = LoadState.LOADING
    /**
     * User ids with an unban request in flight: letBackIn adds the id before the call and removes
     * it in finally, so a second tap on the same card is ignored until the first request ends.
     */
    internal val seenIds = HashSet<Int>()
    private var logEmpty = true
    private var expelledEmpty = true

    /**
     * Stays -1 until updateExpelledList first runs, then holds the number shown in the tab badge.
     */
    internal var activeExpelledCount = -1

    private val refreshTask = TaskRunner(this, 17)
    internal val logAdapter = RoomLogAdapter(RoomLogAdapter.ITEM_DIFF)
    internal val expelledAdapter = ExpelledUsersAdapter(::letBackIn)
    internal val logItems = ArrayList<RoomLogItemDto>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = arguments?.getInt("room_id", 0) ?: 0
        viewerUserId = arguments?.getInt("viewer_user_id", 0) ?: 0
    }

    override fun onStart() {
        super.onStart()
        // Returns quietly if the dialog is not a BottomSheetDialog or has no window yet, so the
        // bar styling below is skipped.
        val dialog = dialog as? BottomSheetDialog ?: return
        val window = dialog.window ?: return

        SystemBarUtil.applyColor(0, window)
        // Lets the sheet draw behind a transparent navigation bar; the light-bar appearance asks
        // for dark navigation icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(BottomSheetShowListener2(this@RoomLogFragment, 7))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_room_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabLog = view.findViewById(R.id.room_log_tab_log)
        tabExpelled = view.findViewById(R.id.room_log_tab_expelled)
        expelledCount = view.findViewById(R.id.room_log_expelled_count)
        logList = view.findViewById(R.id.room_log_recycler)
        expelledList = view.findViewById(R.id.room_log_expelled_recycler)
        emptyView = view.findViewById(R.id.room_log_empty)
        emptyIcon = view.findViewById(R.id.room_log_empty_icon)
        emptyTitle = view.findViewById(R.id.room_log_empty_title)
        emptyBody = view.findViewById(R.id.room_log_empty_body)
        loadingView = view.findViewById(R.id.room_log_loading)

        logList.run {
            layoutManager = LinearLayoutManager(requireContext())
            // With no item animator, rows from submitList appear without change animations.
            itemAnimator = null
            adapter = logAdapter
            addOnScrollListener(
                TableScrollListener(
                    this@RoomLogFragment, 6
                )
            )
        }
        expelledList.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = expelledAdapter
        }

        tabLog.setOnClickListener { showTab(false) }
        tabExpelled.setOnClickListener { showTab(true) }
        // Retries the load for the visible tab: on the kicked tab loadLog refetches kicked users,
        // otherwise loadExpelled refetches the log.
        emptyView.setOnClickListener { if (showExpelled) loadLog() else loadExpelled() }

        // Starts on the log tab, but both fetches begin at once so the badge and the hidden list
        // also fill.
        showTab(false)
        loadExpelled()
        loadLog()
    }

    override fun onResume() {
        super.onResume()
        // Start the tick loop
        view?.removeCallbacks(refreshTask)
        view?.postDelayed(refreshTask, 1000L)
    }

    override fun onPause() {
        view?.removeCallbacks(refreshTask)
        super.onPause()
    }

    fun showTab(expelled: Boolean) {
        showExpelled = expelled
        tabLog.isSelected = !expelled
        tabExpelled.isSelected = expelled
        logList.visibility = if (expelled) View.GONE else View.VISIBLE
        expelledList.visibility = if (expelled) View.VISIBLE else View.GONE
        updateEmptyState()
    }

    // ── Loading ─────────────────────────────────────────

    fun loadLog() {
        // Marks the kicked-user tab as loading, not the log tab, so its spinner shows while that
        // list is empty.
        expelledState = LoadState.LOADING
        updateEmptyState()
        // The kicked users' list (FetchKickedUsers sets its state and shows it).
        viewLifecycleOwner.lifecycleScope.launch { fetchKickedUsers(this@RoomLogFragment) }
    }

    /** Loads the room log, cancelling any load still running. */
    fun loadExpelled() {
        logState = LoadState.LOADING
        updateEmptyState()
        // Cancels the previous log fetch so an older response cannot overwrite a newer one.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch { fetchRoomLogs(this@RoomLogFragment) }
    }

    /** The unban button of a kicked card: lets the user back in, then reloads the kicked list. */
    private fun letBackIn(card: KickedCard) {
        val targetUserId = card.item.kicked_user.user_id
        // A user whose unban is still pending is not sent again.
        if (!seenIds.add(targetUserId)) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                ApiClient.api.unbanKickedUser(sessionId, targetUserId, viewerUserId)
                loadLog()
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (_: Exception) {
                // context is null if the fragment was detached before the call failed, and then no
                // toast is shown.
                context?.let { Toast.makeText(it, R.string.room_log_let_back_in_failed, Toast.LENGTH_SHORT).show() }
            } finally {
                // Runs on success, failure and cancellation, so the same card can be tapped again
                // afterwards.
                seenIds.remove(targetUserId)
            }
        }
    }

    // ── UI update ───────────────────────────────────────

    internal fun updateLogList() {
        val ctx = requireContext()
        // The extra 8 slots are only a capacity hint for day headers and the footer.
        val rows = ArrayList<LogRow>(logItems.size + 8)

        val now = Instant.now()
        val zone = ZoneId.systemDefault()
        val today = now.atZone(zone).toLocalDate()
        val locale = LocaleUtil.getAppLocale(ctx)
        var lastDate: LocalDate? = null

        for (dto in logItems) {
            // Entries whose action is missing from ACTION_STYLES or whose created_at cannot be
            // parsed are dropped, and a dropped entry never opens a day header.
            val style = RoomLogFormatter.ACTION_STYLES[dto.action] ?: continue
            val instant = RoomLogFormatter.parseInstant(dto.created_at) ?: continue
            val entryDate = instant.atZone(zone).toLocalDate()

            // A header is added whenever the date differs from that of the previous kept entry:
            // dates Mon, Mon, Tue give header, entry, entry, header, entry, and an unordered list
            // would repeat headers.
            if (entryDate != lastDate) {
                rows += DayHeader(entryDate, RoomLogFormatter.formatRelativeDate(ctx, entryDate, today, locale))
                lastDate = entryDate
            }
            rows += LogEntry(dto, instant)
        }

        // Append loading footer if there are more pages
        if (nextCursor != null && rows.isNotEmpty()) {
            rows += FooterRow
        }

        logEmpty = rows.isEmpty()
        logAdapter.submitList(rows)
        updateEmptyState()
    }

    internal fun updateExpelledList() {
        val ctx = requireContext()
        val now = Instant.now()

        // Entries without a kick time are skipped; a missing auto-unban time
        // falls back to the kick time.
        val parsed = expelledUsers.mapNotNull { dto ->
            val kickTime = RoomLogFormatter.parseInstant(dto.kick_time) ?: return@mapNotNull null
            val endTime = RoomLogFormatter.parseInstant(dto.auto_unban_time) ?: kickTime
            // The active flag uses the same now as the filtering below, so both sections agree on
            // which cards are active.
            KickedCard(dto, kickTime, endTime, KickedUtils.isActiveAt(dto, now))
        }
        val activeCards = parsed
            .filter { it.active }
            .sortedWith(compareByDescending(KickedCard::until).thenBy { it.item.kicked_user.nick_name })
        // Expired entries are shown only if they ended after the cutoff.
        val cutoff = now.minus(KickedUtils.WEEK_MS)
        val expiredCards = parsed
            .filterNot { it.active }
            .filter {
                val end = KickedUtils.effectiveEnd(it, now)
                // An expired card is kept when its effective end is at or after the cutoff, so an
                // end exactly at the cutoff still shows.
                !end.isBefore(cutoff)
            }
            .sortedByDescending { KickedUtils.effectiveEnd(it, now) }

        // The extra 2 slots cover the two possible section headers.
        val rows = ArrayList<ListItem>(parsed.size + 2)
        if (activeCards.isNotEmpty()) {
            rows += SectionHeader(
                title = ctx.getString(R.string.room_kick_section_active, activeCards.size.toString()),
                hint = ctx.getString(R.string.room_kick_section_active_hint)
            )
            rows += activeCards
        }
        if (expiredCards.isNotEmpty()) {
            rows += SectionHeader(
                title = ctx.getString(R.string.room_kick_section_expired),
                hint = null
            )
            rows += expiredCards
        }

        expelledEmpty = rows.isEmpty()
        // The adapter receives the same instant that split active cards from expired ones.
        expelledAdapter.now = now
        expelledAdapter.submitList(rows)

        // Header badge shows the active count; hidden when zero.
        val active = KickedUtils.countActive(expelledUsers, now)
        activeExpelledCount = active
        expelledCount.text = active.toString()
        expelledCount.visibility = if (active > 0) View.VISIBLE else View.GONE
        updateEmptyState()
    }

    fun updateEmptyState() {
        // Returns until onViewCreated has bound the views; the progress bar is the only nullable
        // view, and the others are lateinit.
        val loading = loadingView ?: return
        val state = if (showExpelled) expelledState else logState
        val empty = if (showExpelled) expelledEmpty else logEmpty

        // Both indicators need an empty list, so a reload over existing rows shows neither and the
        // old rows stay visible.
        loading.visibility = if (state == LoadState.LOADING && empty) View.VISIBLE else View.GONE
        emptyView.visibility = if (state != LoadState.LOADING && empty) View.VISIBLE else View.GONE

        if (state != LoadState.LOADING && empty) {
            emptyIcon.setImageResource(
                if (showExpelled) R.drawable.lvbk_biz_icon_score_fudo else R.drawable.lvbk_biz_icon_white_diamond_valentine
            )
            when {
                // A failed load takes priority over the per-tab empty text, and the body line is
                // hidden.
                state == LoadState.FAILED -> {
                    emptyTitle.setText(R.string.room_log_error_title)
                    emptyBody.visibility = View.GONE
                }

                showExpelled -> {
                    emptyBody.visibility = View.VISIBLE
                    emptyTitle.setText(R.string.room_kick_empty_title)
                    emptyBody.setText(R.string.room_kick_empty_body)
                }

                else -> {
                    emptyBody.visibility = View.VISIBLE
                    emptyTitle.setText(R.string.room_log_empty_title)
                    emptyBody.setText(R.string.room_log_empty_body)
                }
            }
        }
    }
}
