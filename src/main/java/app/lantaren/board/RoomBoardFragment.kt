/*
 * Shows a room's leaderboard in a bottom sheet, with two board types that each keep their own
 * selected time window. Every change of type or window goes through updateControls. It restyles
 * the tabs and labels, then either shows the cached board for the current query at once or clears
 * the list and starts a load with a spinner. loadBoard fetches the first 50 entries, stores them
 * in ResourceCache under the query, and shows them only if the selection has not changed
 * meanwhile. The selected type and the window for each type survive recreation through the saved
 * instance state.
 */
package app.lantaren.board

import com.solvifen.app.R
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.ResourceCache
import app.data.Navigator
import app.logtable.TableScrollListener
import app.ui.binding.ScreenBinding
import app.ui.sheet.AppBottomSheetFragment
import ui.sheet.TouchAwareSheetDialog
import ui.SystemBarUtil
import app.callbacks2.formatInteger
import app.voice.room.BottomSheetShowListener
import app.vip.center.ActivityCallbackAdapter
import app.lantaren.model.BoardQuery
import app.lantaren.model.BoardType
import app.lantaren.model.BoardWindow
import app.lantaren.model.RoomBoard
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomBoardFragment : AppBottomSheetFragment() {
    /**
     * Read from the "room_id" argument; a value of 0 or below makes onViewCreated dismiss the
     * sheet before any view setup.
     */
    internal var roomId: Int = 0
    
    /**
     * Non-null only between onViewCreated and onDestroyView; the view helpers return early when it
     * is null.
     */
    private var views: ScreenBinding? = null
    internal lateinit var adapter: BoardItemAdapter
    internal var board: RoomBoard? = null
    internal var loadJob: Job? = null
    internal var refreshJob: Job? = null
    private var pendingJob: Job? = null
    private val loader = Navigator(13)
    private var boardType = BoardType.CONTRIBUTORS
    /**
     * currentQuery and updateControls read this with getValue, so every type that boardType can
     * hold needs an entry here, or those calls throw.
     */
    private    val windowByType = linkedMapOf(
        BoardType.CONTRIBUTORS to BoardWindow.DAY,
        BoardType.CHARM to BoardWindow.DAY,
    )
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getInt("room_id", 0) ?: 0
        savedInstanceState?.let {
            // The type is restored by ordinal; an ordinal outside BoardType.entries keeps the
            // default.
            BoardType.entries.getOrNull(it.getInt("room_board_type", 0))?.let { type -> boardType = type }
            // A window is restored only if its ordinal exists and the window belongs to that
            // type's windows; the -1 default maps to null and keeps DAY.
            BoardType.entries.forEach { type ->
                BoardWindow.entries.getOrNull(it.getInt("room_board_window_${type.name}", -1))
                    ?.takeIf { window -> window in type.windows }
                    ?.let { window -> windowByType[type] = window }
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.room_board, container, false)
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (roomId <= 0) {
            dismiss()
            return
        }
        // Prepares the board caches once per process
        ResourceCache.getInstance(view.context.applicationContext)
        val h = ScreenBinding(view).also { views = it }
        (dialog as? TouchAwareSheetDialog)?.anchorView = h.headerView
        adapter = BoardItemAdapter(ActivityCallbackAdapter(this, 16))
        val list = h.listView as RecyclerView
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        list.itemAnimator = null
        list.addOnScrollListener(TableScrollListener(this, 2))
        h.avatarImage.setOnClickListener { setBoardType(BoardType.CONTRIBUTORS) }
        h.contentContainer.setOnClickListener { setBoardType(BoardType.CHARM) }
        h.footerContainer.setOnClickListener { setBoardType(BoardType.CHARM) }
        (h.labelViews as List<*>).forEachIndexed { i, v -> (v as View).setOnClickListener { selectWindow(i) } }
        // The tag is only set when showMessage is called with retry true, so tapping reloads only
        // after the failure message.
        h.statusText.setOnClickListener { it.tag?.let { loadBoard(true) } }
        // Each listed result from a child fragment closes this sheet.
        RESULT_KEYS.forEach { childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner) { _, _ -> dismiss() } }
        // Triggers the first display: a cached board or a forced load.
        updateControls()
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = TouchAwareSheetDialog(requireContext(), theme).apply {
        window?.let { SystemBarUtil.applyColor(0, it) }
        setOnShowListener(BottomSheetShowListener(1))
    }
    
    override fun onDestroyView() {
        // Jobs are cancelled before views is cleared, so their callbacks stop before the bindings
        // go away.
        loadJob?.cancel()
        refreshJob?.cancel()
        pendingJob?.cancel()
        (dialog as? TouchAwareSheetDialog)?.anchorView = null
        views = null
        super.onDestroyView()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as ordinals to match the lookups in onCreate.
        outState.putInt("room_board_type", boardType.ordinal)
        windowByType.forEach { (type, window) -> outState.putInt("room_board_window_${type.name}", window.ordinal) }
    }
    
    internal fun currentQuery() = BoardQuery(roomId, boardType, windowByType.getValue(boardType))
    
    /**
     * force true shows the spinner and clears any message; false refreshes in the background and
     * leaves the current board visible.
     */
    internal fun loadBoard(force: Boolean) {
        val query = currentQuery()
        // Cancelling both jobs first means an older response cannot be shown after a newer request
        // has started.
        loadJob?.cancel()
        refreshJob?.cancel()
        views?.progressBar?.visibility = if (force) View.VISIBLE else View.GONE
        if (force) showMessage(null, false)
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val data = loader.fetchBoard(query, page = 1, pageSize = 50)
                val loaded = RoomBoard(
                    total = data.total,
                    items = data.items,
                    my = data.my,
                    loadedAt = SystemClock.elapsedRealtime(),
                    rawPage = 2,
                    hasMore = data.has_more,
                )
                // The result is cached even if the user switched away, so switching back shows it
                // without waiting.
                ResourceCache.getInstance().putBoard(query, loaded)
                // Shown only when the query still equals the current selection.
                if (query == currentQuery()) showBoard(loaded)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not reported as a load failure.
                throw e
            } catch (_: Exception) {
                // The error appears only when nothing else is on screen. A failed background
                // refresh while a cached board is shown leaves that board in place with no
                // message.
                if (query == currentQuery() && ResourceCache.getInstance().getBoard(query) == null && adapter.currentList.isEmpty()) {
                    showMessage(getString(R.string.room_task_load_failed), true)
                }
            } finally {
                // Runs on cancellation too; the check stops a job for an old selection from hiding
                // the spinner of the current one.
                if (query == currentQuery()) views?.progressBar?.visibility = View.GONE
            }
        }
    }
    
    private fun showBoard(loaded: RoomBoard) {
        val h = views ?: return
        board = loaded
        val type = boardType
        val items = loaded.items
        adapter.updateItems(type, items)
        (h.emptyText as TextView).text = formatInteger(loaded.total)
        showMessage(if (items.isEmpty()) getString(if (type == BoardType.CHARM) R.string.room_board_empty_charm else R.string.room_board_empty_contribution) else null, false)
        val my = loaded.my
        // A null rank counts as 0. For example 0 shows "-", 42 shows "42" and 1500 shows "999+".
        val rank = my.rank ?: 0
        val rankText = when {
            rank <= 0 -> "-"
            rank > 999 -> "999+"
            else -> rank.toString()
        }
        // A null or blank nickname is replaced by the placeholder string, and only in the copy
        // that is displayed.
        val displayMy = my.copy(nick_name = my.nick_name?.takeIf { it.isNotBlank() } ?: getString(R.string.room_board_name_empty))
        // The first match wins: a positive rank, then the hidden flag, then a board-specific "no
        // value" text.
        val secondaryText = getString(
            if (rank > 0) R.string.room_board_secondary_default
            else if (my.hidden) R.string.room_board_secondary_hidden
            else if (type == BoardType.CHARM) R.string.room_board_secondary_no_charm
            else R.string.room_board_secondary_no_contribution
        )
        val holder = h.emptyStateHolder as ViewWrapper
        holder.bind(displayMy, type, false, rankText, secondaryText)
        holder.itemView.visibility = View.VISIBLE
    }
    
    private fun showMessage(text: String?, retry: Boolean) {
        val h = views ?: return
        (h.statusText as TextView).text = text
        h.statusText.visibility = if (text == null) View.GONE else View.VISIBLE
        h.statusText.tag = if (retry) "retry" else null
    }
    
    private fun setBoardType(type: BoardType) {
        // Selecting the type that is already active does nothing, so no reload is started.
        if (boardType == type) return
        pendingJob?.cancel()
        boardType = type
        updateControls()
    }
    
    private fun selectWindow(index: Int) {
        val window = boardType.windows.getOrNull(index) ?: return
        // Reselecting the current window does nothing.
        if (windowByType.getValue(boardType) == window) return
        pendingJob?.cancel()
        windowByType[boardType] = window
        updateControls()
    }
    
    private fun updateControls() {
        val h = views ?: return
        val contribution = boardType == BoardType.CONTRIBUTORS
        h.titleText.isSelected = contribution
        h.titleText.setTypeface(null, if (contribution) Typeface.BOLD else Typeface.NORMAL)
        (h.badgeView as View).visibility = if (contribution) View.VISIBLE else View.INVISIBLE
        
        val charm = boardType == BoardType.CHARM
        h.subtitleText.isSelected = charm
        (h.subtitleText as TextView).setTypeface(null, if (charm) Typeface.BOLD else Typeface.NORMAL)
        h.actionView.visibility = if (charm) View.VISIBLE else View.INVISIBLE
        
        val selectedWindow = windowByType.getValue(boardType)
        (h.labelViews as List<*>).forEachIndexed { i, label ->
            val v = label as TextView
            // Labels past the end of the type's windows are hidden, so each type can offer fewer
            // windows than there are labels.
            val window = boardType.windows.getOrNull(i)
            v.visibility = if (window == null) View.GONE else View.VISIBLE
            window?.let {
                v.setText(it.label)
                v.isSelected = it == selectedWindow
                v.setTypeface(null, if (it == selectedWindow) Typeface.BOLD else Typeface.NORMAL)
            }
        }
        (h.countText as TextView).setText(
            when (boardType) {
                // The count label depends on both the type and the window: ALL for contributors
                // and WEEK for charm each get their own text.
                BoardType.CONTRIBUTORS -> if (selectedWindow == BoardWindow.ALL) R.string.room_task_rewards else R.string.room_board_contribution_total
                BoardType.CHARM -> if (selectedWindow == BoardWindow.WEEK) R.string.room_board_charm_weekly_total else R.string.room_board_charm_daily_total
            }
        )
        h.secondaryImage.setImageResource(if (boardType == BoardType.CHARM) R.drawable.vector_diamond_diya else R.drawable.vector_user)
        
        refreshJob?.cancel()
        // A spinner from an earlier forced load is hidden, because a switch always shows either a
        // cached board or a new load.
        h.progressBar?.visibility = View.GONE
        val cache = ResourceCache.getInstance()
        val key = currentQuery()
        // Cache hit: the board is shown and scrolled to the top. If loadedAt is 40,000 ms old, for
        // example, it is 30,000 or more, so a silent loadBoard(false) follows.
        cache.getBoard(key)?.let { loaded ->
            showBoard(loaded)
            (h.listView as RecyclerView).scrollToPosition(0)
            // Cached boards older than 30 seconds are refreshed without a spinner
            if (SystemClock.elapsedRealtime() - loaded.loadedAt >= 30_000) loadBoard(false)
        } ?: run {
            // Cache miss: the list, total and personal row are cleared first so the previous
            // selection's data is not shown during the forced load.
            board = null
            adapter.updateItems(boardType, emptyList())
            (h.emptyText as TextView).text = "-"
            (h.emptyStateHolder as ViewWrapper).itemView.visibility = View.GONE
            showMessage(null, false)
            loadBoard(true)
        }
    }
    
    private companion object {
        /**
         * Result keys that child profile sheets post; receiving any of them dismisses this board.
         */
        val RESULT_KEYS = listOf(
            "VoiceUserProfileBottomSheetResult.OpenGiftSheet",
            "VoiceUserProfileBottomSheetResult.MentionUser",
        )
    }
}
