/*
 * Shows the user's one-to-one conversation list with a shortcut strip, an optional call-history
 * tab, pull-to-refresh and paging, and keeps the list current from realtime flows. onViewCreated
 * finds the views, builds the adapters and decides from the parent fragment whether it runs as a
 * calls tab; that flag then gates most loading and collecting. onStart subscribes to ChatRealtime
 * and PresenceManager flows and keeps each Job in a field, so onStop and onDestroyView can cancel
 * them and set them to null. Row changes are made on a copied list, submitted to the adapter and
 * then handed to background coroutines. refreshList reapplies local read state and presence, then
 * asks loadData for a reload unless the refresh throttle holds it back.
 */
package app.chat2

import app.network.ApiClient
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import androidx.lifecycle.lifecycleScope
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.CallsContainerFragment
import app.bootstrap.C2CConversationEntity
import app.conversation.ConversationAdapter
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.greeting.ShowDecision
import app.globalrank.async.TabSelectionHandler
import app.logtable.TableScrollListener
import app.profile.ui.ClickDispatcher
import app.realtime.ChatRealtime
import app.realtime.PresenceManager
import app.realtime.UserPresence
import app.realtime.LastSeenTracker
import app.session2.UserSession2 as UserSession
import app.ui.animation2.MixedListAdapter
import app.vip.center.FramesAdapter
import app.vip.center.ActionDispatcher2
import app.voice.room.BlacklistAdapter
import com.solvifen.app.R
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.core.ui.PullRefreshLayout
import com.google.android.material.tabs.TabLayout
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ChatListFragment : androidx.fragment.app.Fragment(R.layout.fragment_chat_list) {

    var pendingScrollPosition: Int? = null
    var refreshIcon: View? = null
    var isRefreshing = false

    // Refresh state
    var unreadJob: kotlinx.coroutines.Job? = null
    var systemJob: kotlinx.coroutines.Job? = null
    var presenceJob: kotlinx.coroutines.Job? = null
    var friendJob: kotlinx.coroutines.Job? = null
    var callJob: kotlinx.coroutines.Job? = null
    var socketJob: kotlinx.coroutines.Job? = null
    var messageEventJob: kotlinx.coroutines.Job? = null
    var unreadMessageCount = 0
    var systemUnreadCount = 0
    var friendRequestCount = 0
    var eventUnreadCount = 0
    var onlineChatCount = 0
    var loadStarted = false
    /**
     * Read by refreshList's throttle: a reload is skipped while hasPendingRefresh is set and less
     * than refreshIntervalMs has passed since this time, unless LastSeenTracker has seen newer
     * activity.
     */
    var lastRefreshAt = 0L
    var hasPendingRefresh = false
    /**
     * Peer id for paging; maybeLoadNextPage and loadNextPage do nothing while it is null, and it
     * is passed to ConversationListLoader as the page's peer.
     */
    var peerFilter: String? = null
    var pageAnchor: Long? = null
    var messagesJob: kotlinx.coroutines.Job? = null
    /**
     * Once true, maybeLoadNextPage stops requesting pages; loadNextPage sets it back to false
     * before each request.
     */
    var endReached = false
    var loadStateAdapter: BlacklistAdapter? = null
    var retryCount = 0
    /**
     * Peer id mapped to a time; pruneSocketTouched drops entries older than 35 s, and
     * getTouchedPeerIds compares these times with LastSeenTracker's.
     */
    val socketTouchedAt = HashMap<Int, Long>()
    var typingJob: kotlinx.coroutines.Job? = null
    var callsLoadJob: kotlinx.coroutines.Job? = null
    var delayedRefreshJob: kotlinx.coroutines.Job? = null
    /**
     * refreshList lets a reload through its throttle when LastSeenTracker.latestSeen is newer than
     * this value.
     */
    var lastSocketAt = 0L
    /**
     * Set once in onViewCreated from the parent fragment; when true, realtime collectors,
     * pull-to-refresh, call history and the greeting popup are skipped.
     */
    var isCallsTab = false
    /**
     * Key under which this screen registers its peers with PresenceManager; onViewCreated can
     * replace it from the arguments.
     */
    var presenceScope = "chat_list"
    val repo: Lazy<Any?> = lazy(ListActionInvoker(this, 3))
    var currentTab = ChatListTab.MESSAGES
    var tabLayout: TabLayout? = null
    lateinit var callHistoryRecycler: RecyclerView
    var callHistoryAdapter: FramesAdapter? = null
    var currentHistoryLoadJob: kotlinx.coroutines.Job? = null
    var hasShownGreeting = false
    /**
     * Minimum gap in milliseconds between throttled reloads in refreshList.
     */
    val refreshIntervalMs = 5000L
    /**
     * Bundle key shared by onSaveInstanceState and onViewStateRestored for the layout manager's
     * scroll state.
     */
    val listStateKey = "chat_list_state"
    var createdAt = 0L
    /**
     * reportFirstContent sets this only once per view, and onViewCreated resets it.
     */
    var firstContentReported = false
    var emptyStateBasePaddingTop: Int? = null

    lateinit var recyclerView: RecyclerView
    lateinit var shortcutsRecycler: RecyclerView
    lateinit var emptyView: TextView
    lateinit var emptyContainer: View
    lateinit var emptyIcon: ImageView
    lateinit var adapter: ConversationAdapter
    internal var shortcutsAdapter: MixedListAdapter? = null
    lateinit var swipeRefresh: PullRefreshLayout
    var initialLoadJob: kotlinx.coroutines.Job? = null
    var refreshController: PullRefreshController? = null

    // Update a conversation's peer profile fields from a real-time event
    fun updatePeerSummary(
        peerUserId: Int,
        peerNickName: String?,
        peerHeadImage: String?,
        peerVipNameColor: String?,
        peerNameStyle: NameStyleDto?,
    ) {
        // A detached fragment or a view that was never built has no adapter to update, so the
        // event is dropped.
        if (!isAdded || !::adapter.isInitialized) return
        val current: List<C2CConversationSummaryDto> = adapter.currentList
        if (current.isEmpty()) return

        val idx = current.indexOfFirst { it.peer_user_id == peerUserId }
        if (idx == -1) return

        val old = current[idx]
        // A blank or missing nickname keeps the old one; a blank image or colour becomes null and
        // also keeps the old value. For example, nickname " Ana " with image "" gives nick "Ana"
        // and leaves the image unchanged.
        val newNick = peerNickName?.trim().orEmpty()
        val newImg = peerHeadImage?.trim()?.takeIf { it.isNotBlank() }
        val newColor = peerVipNameColor?.trim()?.takeIf { it.isNotBlank() }
        val newStyle = peerNameStyle

        val updated = old.copy(
            peer_nick_name = if (newNick.isNotBlank()) newNick else old.peer_nick_name,
            peer_head_image = newImg ?: old.peer_head_image,
            peer_vip_name_color = newColor ?: old.peer_vip_name_color,
            peer_name_style = newStyle ?: old.peer_name_style,
        )
        // The copy is a data-class value, so equality means nothing visible changed; returning
        // here avoids both a list resubmit and a cache write.
        if (updated == old) return

        // adapter.currentList is only read here, so the new row goes into a mutable copy that is
        // submitted as a new list.
        val newList = current.toMutableList().also { it[idx] = updated }
        adapter.submitList(newList)
        // The cache write runs on the IO dispatcher in the view's lifecycle scope, after the UI
        // update, so it is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) { CacheConversationsLambda(this@ChatListFragment, newList)() }
    }

    /**
     * Builds a summary field by field from a stored entity; the name style is not carried over,
     * because toEntity does not store one.
     */
    fun entityToSummary(entity: C2CConversationEntity): C2CConversationSummaryDto =
        C2CConversationSummaryDto(
            conversation_id = entity.conversationId,
            peer_user_id = entity.peerUserId,
            peer_nick_name = entity.peerNickName,
            peer_head_image = entity.peerHeadImage,
            peer_vip_name_color = entity.peerVipNameColor,
            last_message_preview = entity.lastMessagePreview,
            last_message_kind = entity.lastMessageKind,
            last_message_type = entity.lastMessageType,
            last_message_at = entity.lastMessageAt,
            unread_count = entity.unreadCount,
            pinned_at = entity.pinnedAt,
        )

    /**
     * Fetches the database through its static getter with this fragment's context, so it must only
     * be called while the fragment is attached.
     */
    fun chatDatabase(): ChatDatabase = ChatDatabase.get(requireContext())

    // Shows the random greeting popup at most dailyLimit times per UTC day, spaced by minIntervalSec
    fun maybeShowRandomGreetingPopup(peerId: Int, minIntervalSec: Int, dailyLimit: Int) {
        // The popup is never shown in the calls tab or when there is no daily allowance.
        if (!isAdded || isCallsTab || dailyLimit <= 0) return
        val prefs: SharedPreferences = requireContext().getSharedPreferences("random_greeting_sayhi", Context.MODE_PRIVATE)
        // Days are counted by UTC date string, so the daily count resets at UTC midnight and not
        // at local midnight.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val today = format.format(Date())
        // All three keys are suffixed with the id, so limits and spacing are tracked separately
        // for each id.
        val lastShownKey = "last_shown_$peerId"
        val dayKey = "day_$peerId"
        val countKey = "count_$peerId"
        val nowSec = System.currentTimeMillis() / 1000L
        val lastShown = prefs.getLong(lastShownKey, 0L)
        val storedDay = prefs.getString(dayKey, "") ?: ""
        var count = prefs.getInt(countKey, 0)
        val decision = if (dailyLimit <= 0) {
            ShowDecision(false, 0)
        } else {
            // A stored day other than today restarts the count. For example, with dailyLimit 3 and
            // a count of 3 from yesterday, count becomes 0 and the popup shows with nextCount 1;
            // on the same day, a count of 2 with the last showing 30 s ago and minIntervalSec 60
            // shows nothing.
            if (storedDay != today) count = 0
            if (count >= dailyLimit) {
                ShowDecision(false, count)
            } else if (nowSec - lastShown < minIntervalSec) {
                ShowDecision(false, count)
            } else {
                ShowDecision(true, count + 1)
            }
        }
        if (decision.shouldShow) {
            // The new time, day and count are written before the popup is posted, so a popup that
            // never appears still uses up one showing. The popup is posted 600 ms later, and only
            // if the view still exists.
            prefs.edit().putLong(lastShownKey, nowSec).putString(dayKey, today).putInt(countKey, decision.nextCount).apply()
            view?.postDelayed(DeferredFragmentAction(this, 0), 600L)
        }
    }

    // Load the next page once the list is scrolled near its end
    fun maybeLoadNextPage() {
        // Paging needs a live view, a peer filter and more data left to fetch.
        if (!isAdded || view == null || peerFilter == null || endReached) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val last = manager.findLastVisibleItemPosition()
        // The threshold is five rows before the end of the conversation rows. With 40 rows, a last
        // visible position of 34 returns early and 35 loads; -1, when nothing is laid out yet,
        // also loads.
        if (last != -1 && last < adapter.itemCount - 5) return
        loadNextPage()
    }

    /**
     * Only the first positive count outside the calls tab flips the flag; later calls do nothing
     * until onViewCreated resets it.
     */
    fun reportFirstContent(source: String, count: Int) {
        if (isCallsTab || firstContentReported || count <= 0) return
        firstContentReported = true
    }

    // Timestamps below 10^10 are in seconds; convert them to milliseconds
    fun normalizeTimestamps(list: List<C2CConversationSummaryDto>): List<C2CConversationSummaryDto> =
        list.map { dto ->
            val at = dto.last_message_at?.let { if (it < 10000000000L) it * 1000L else it }
            // For example, 1700000000 becomes 1700000000000, a millisecond value passes through
            // unchanged, and null stays null.
            dto.copy(last_message_at = at)
        }

    /**
     * Copies LastSeenTracker's map before filtering, so the filter works on a snapshot. A peer is
     * kept when its last-seen time is at or after its recorded socket time, or with any time when
     * none is recorded. Ids found only in socketTouchedAt are never returned.
     */
    fun getTouchedPeerIds(): Set<Int> =
        HashMap(LastSeenTracker.lastSeenByUser)
            .filter { (peerId, at) -> at >= (socketTouchedAt[peerId] ?: 0L) }
            .keys

    /**
     * Removes entries older than 35 s in place and returns a copy of the remaining ids. With now
     * 100000, the cutoff is 65000, so an entry at 60000 is dropped and one at 70000 stays.
     */
    fun pruneSocketTouched(now: Long): Set<Int> {
        val cutoff = now - 35000L
        socketTouchedAt.entries.removeAll { it.value < cutoff }
        return socketTouchedAt.keys.toSet()
    }

    /**
     * Acts only when latestSeen falls within 3 s of now, and never while an earlier delayed job is
     * still active. The delay aims at 3 s after latestSeen, with a minimum of 400 ms. With the
     * clock at 10000, latestSeen 9000 gives 2000 ms, and 7200 gives 200, which is raised to 400.
     */
    fun scheduleDelayedRefresh(now: Long) {
        val latest = LastSeenTracker.latestSeen
        if (latest > now - 3000L) {
            val job = delayedRefreshJob
            if (job == null || !job.isActive) {
                val delayMs = (latest + 3000L - SystemClock.elapsedRealtime()).coerceAtLeast(400L)
                delayedRefreshJob = viewLifecycleOwner.lifecycleScope.launch { DelayedOwnerFlagSetter(this@ChatListFragment, delayMs).run() }
            }
        }
    }

    /**
     * Only the messages tab uses this helper; in the calls tab the empty state is left as it is.
     */
    fun showLocalEmptyState(messageRes: Int) {
        if (currentTab != ChatListTab.MESSAGES) return
        showEmptyState(messageRes, show = true, showIcon = true)
    }

    /**
     * View-bound jobs are cancelled and set to null so that onStart's null checks start fresh
     * collectors for the next view; the refresh controller's pending hide is cancelled before the
     * controller is dropped.
     */
    override fun onDestroyView() {
        refreshController?.cancelHide()
        refreshController = null
        pendingScrollPosition = null
        refreshIcon = null
        friendJob?.cancel(null)
        friendJob = null
        callJob?.cancel(null)
        callJob = null
        socketJob?.cancel(null)
        socketJob = null
        messageEventJob?.cancel(null)
        messageEventJob = null
        currentHistoryLoadJob?.cancel(null)
        currentHistoryLoadJob = null
        initialLoadJob?.cancel(null)
        initialLoadJob = null
        messagesJob?.cancel(null)
        messagesJob = null
        delayedRefreshJob?.cancel(null)
        delayedRefreshJob = null
        loadStateAdapter = null
        super.onDestroyView()
    }

    /**
     * Used when the fragment is shown or hidden by a transaction; when it is shown again,
     * refreshList calls reportPeerIds, which registers the presence scope again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Fragment is hidden — unsubscribe to stop receiving presence updates.
            PresenceManager.removeScope(presenceScope)
            return
        }

        // Fragment is visible: resume
        if (isVisible) refreshList()
    }

    override fun onResume() {
        super.onResume()
        // Refresh the list when coming back to this screen
        if (!isHidden) refreshList()
    }

    /**
     * Saves only the messages list's layout manager state under listStateKey; onViewStateRestored
     * reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(listStateKey, recyclerView.layoutManager?.onSaveInstanceState())
    }

    /**
     * Every collector starts only while its job field is null, and onStop sets these fields back
     * to null, so each onStart after an onStop subscribes again. All collectors run in the view's
     * lifecycle scope.
     */
    override fun onStart() {
        super.onStart()
        UserSession.currentUserId(requireContext())
        if (unreadJob == null) {
            unreadJob = ChatRealtime.unreadState.onEach(UnreadCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (typingJob == null) {
            typingJob = ChatRealtime.typingState.onEach { PeerConversationRemover(it, this@ChatListFragment).run() }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (callsLoadJob == null) {
            callsLoadJob = ChatRealtime.callsState.onEach(CallsLoadCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Friend, call, socket and message events are collected only in standalone mode, not
        // inside the calls container.
        if (!isCallsTab && friendJob == null) {
            friendJob = ChatRealtime.friendEvents.onEach(FriendEventCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (!isCallsTab && callJob == null) {
            callJob = ChatRealtime.callEvents.onEach(CallEventCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (!isCallsTab) {
            // These one-shot sync launches are not stored in a field, so they run again on every
            // onStart.
            viewLifecycleOwner.lifecycleScope.launch(block = CallEventSync(this))
        }
        if (!isCallsTab && socketJob == null) {
            socketJob = ChatRealtime.socketEvents.onEach(SocketEventCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (!isCallsTab) {
            viewLifecycleOwner.lifecycleScope.launch(block = SocketEventSync(this))
        }
        if (!isCallsTab && messageEventJob == null) {
            messageEventJob = ChatRealtime.messageEvents.onEach(IncomingMessageHandler(this)::handle).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (!isCallsTab) {
            viewLifecycleOwner.lifecycleScope.launch { ResumeSyncLambda(this@ChatListFragment) }
        }
        if (systemJob == null) {
            systemJob = viewLifecycleOwner.lifecycleScope.launch(block = SystemLoader(this))
        }
        if (presenceJob == null) {
            // Each presence value is cast to UserPresence before it is passed to the notifier.
            presenceJob = PresenceManager.outgoingFlowAlias.onEach { PeerPositionNotifier(this@ChatListFragment).notifyPeer(it as UserPresence) }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancel all active collectors and unsubscribe presence for this screen.
        unreadJob?.cancel(null)
        unreadJob = null
        typingJob?.cancel(null)
        typingJob = null
        callsLoadJob?.cancel(null)
        callsLoadJob = null
        systemJob?.cancel(null)
        systemJob = null
        presenceJob?.cancel(null)
        presenceJob = null
        friendJob?.cancel(null)
        friendJob = null
        callJob?.cancel(null)
        callJob = null
        socketJob?.cancel(null)
        socketJob = null
        messageEventJob?.cancel(null)
        messageEventJob = null

        // Undoes the PresenceManager.setScopeUsers registration made in reportPeerIds for this
        // screen's scope.
        PresenceManager.removeScope(presenceScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // A missing or blank argument falls back to "chat_list", so separate instances share
        // presence registration unless each is given its own key.
        presenceScope = args?.getString("presence_scope_key")?.takeIf { it.isNotBlank() } ?: "chat_list"

        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        refreshIcon = view.findViewById(R.id.icon_back)
        recyclerView = view.findViewById(R.id.recycler_conversations)
        shortcutsRecycler = view.findViewById(2131364296)
        emptyView = view.findViewById(R.id.empty_view)
        emptyContainer = view.findViewById(R.id.empty_state)
        emptyIcon = view.findViewById(R.id.empty_icon)
        val effectContainer = view.findViewById<View>(2131364073)
        val menuButton = view.findViewById<ImageView>(R.id.btn_chat_item_menu)
        menuButton.setOnClickListener(app.profile.ui.ClickDispatcher(this, 27))

        // Inside CallsContainerFragment: hide the top bar area
        isCallsTab = parentFragment is CallsContainerFragment
        // The mode is fixed here, and all later wiring depends on it.
        if (isCallsTab) {
            // Clear the fragment's own background
            view.setBackgroundColor(Color.TRANSPARENT)
            // Hide the menu button
            menuButton.visibility = View.GONE
            // Disable swipe refresh for Calls tab
            swipeRefresh.isEnabled = false
            // Hide the refresh effect container
            effectContainer.visibility = View.GONE
        }

        if (!isCallsTab) {
            // The early conversation load runs only for a positive user id; any previous load job
            // is cancelled first, so only one runs.
            val userId = UserSession.currentUserId(requireContext())
            if (userId != null && userId > 0) {
                initialLoadJob?.cancel(null)
                initialLoadJob = viewLifecycleOwner.lifecycleScope.launch { ConversationLoader(this@ChatListFragment).load() }
            }
        }

        adapter = ConversationAdapter(ChatHomeFunction(this, 2), ActionDispatcher2(this, 7))

        // ---- Messages list ----
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val loadState = BlacklistAdapter(ListActionInvoker(this, 0))
        loadStateAdapter = loadState
        // The conversation rows come first and the load-state footer comes last, so the layout
        // manager's positions also count the footer row.
        recyclerView.adapter = androidx.recyclerview.widget.ConcatAdapter(adapter, loadState)
        recyclerView.addOnScrollListener(TableScrollListener(this, 12))
        recyclerView.setHasFixedSize(true)
        // Keeps more offscreen rows cached in standalone mode than in the calls tab.
        recyclerView.setItemViewCacheSize(if (isCallsTab) 8 else 20)
        // Without an item animator, rows rebound by notifyItemRangeChanged are updated without
        // change animations.
        recyclerView.itemAnimator = null

        // ---- Call History RecyclerView ----
        callHistoryRecycler = view.findViewById(R.id.recycler_call_history)

        // ---- TabLayout (Messages / Call History) ----
        val layout = view.findViewById<TabLayout?>(R.id.tab_layout)
        tabLayout = layout

        // ---- Show/hide TabLayout + setup tab selection ----
        if (isCallsTab) {
            // The calls container gets a single call-history tab, and this fragment's own history
            // list stays hidden.
            layout?.let { tl ->
                val tab = tl.newTab()
                tab.setText(R.string.tab_call_history)
                tl.addTab(tab, tl.tabCount == 0)
            }
            callHistoryRecycler.visibility = View.GONE
        } else {
            // Standalone mode: setup 2 tabs
            layout?.let { tl ->
                val msgTab = tl.newTab()
                msgTab.setText(R.string.tab_messages)
                // addTab selects the new tab only when the layout is still empty, so the messages
                // tab, which is added first, becomes the selected one.
                tl.addTab(msgTab, tl.tabCount == 0)
                val callsTab = tl.newTab()
                callsTab.setText(2131886556)
                tl.addTab(callsTab, tl.tabCount == 0)
                tl.addOnTabSelectedListener(TabSelectionHandler(this, 2))
            }
            // Setup call history adapter
            callHistoryAdapter = FramesAdapter(ChatHomeFunction(this, 4))
            callHistoryRecycler.layoutManager = LinearLayoutManager(requireContext())
            callHistoryRecycler.adapter = callHistoryAdapter
            callHistoryRecycler.setHasFixedSize(true)
            callHistoryRecycler.itemAnimator = null
            // Select first tab (Messages) by default
            tabLayout?.getTabAt(0)?.select()

            currentTab = ChatListTab.MESSAGES
        }

        // ---- Shortcuts ----
        val shortcuts = listOf(
            QuickEntry("friend_requests", R.string.chat_inbox_shortcut_friend_requests, R.drawable.ic_comment_24),
            QuickEntry("system_notifications", R.string.chat_inbox_shortcut_system, R.drawable.ic_reply_24),
            QuickEntry("event_promo", R.string.chat_inbox_shortcut_event, R.drawable.ic_message_24),
            QuickEntry("online_chat", R.string.chat_inbox_shortcut_online, R.drawable.ic_meeting_end_color_24),
        )
        // One grid row with a column per shortcut; vertical scrolling is turned off so the strip
        // stays fixed.
        shortcutsRecycler.layoutManager = object : GridLayoutManager(requireContext(), shortcuts.size) {
            override fun canScrollVertically(): Boolean = false
        }
        shortcutsRecycler.itemAnimator = null
        val quickAdapter = MixedListAdapter(shortcuts, ChatHomeFunction(this, 0), ChatHomeFunction(this, 1))
        shortcutsAdapter = quickAdapter

        // Labels get two lines when any of them is wider than its cell allows
        val resources = this.resources
        val displayMetrics = resources.displayMetrics
        // In onViewCreated the recycler has usually not been measured yet, so its width is 0 and
        // the screen width is used instead.
        val totalWidth = shortcutsRecycler.width.takeIf { it > 0 } ?: displayMetrics.widthPixels
        val available = totalWidth - shortcutsRecycler.paddingStart - shortcutsRecycler.paddingEnd
        val cellWidth = available / shortcuts.size.coerceAtLeast(1)
        val horizontalInset = resources.getDimensionPixelSize(2131165379)
        val reservedWidth = (resources.getDimensionPixelSize(2131165380) + horizontalInset) * 2
        val paint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = resources.getDimension(2131165381)
        paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val labelWidths = shortcuts.map { paint.measureText(getString(it.title)) }
        val maxLabelWidth = (cellWidth - reservedWidth).toFloat()
        // For a 1080 px row with no padding, each of the four cells is 270 px; with a
        // reservedWidth of 48, labels may be 222 px wide, so a single label measuring 230 px
        // switches every label to two lines. A zero or negative allowance also gives two lines.
        quickAdapter.limit = if (maxLabelWidth <= 0f || labelWidths.any { it > maxLabelWidth }) 2 else 1
        shortcutsRecycler.adapter = shortcutsAdapter

        // Pull-to-refresh UI wiring
        val iconView = refreshIcon
        // Pull-to-refresh is wired only in standalone mode and only when the refresh icon view
        // exists; the RefreshConfig values are pull distances in the controller's units.
        if (!isCallsTab && iconView != null) {
            refreshController = setupPullRefresh(
                swipeRefresh,
                iconView,
                effectContainer!!,
                { ListActionInvoker(this, 1)() as Boolean },
                { offset -> ChatHomeFunction(this, 3)(offset) },
                { ListActionInvoker(this, 2)() },
                RefreshConfig(
                    maxPullDistance = 48f,
                    refreshingHoldDistance = 34f,
                    nudgeStart = 38f,
                    nudgeEnd = 38f,
                )
            )
        }

        // Resolve current user ID and load data
        if (isAdded) {
            val context = this.context
            // The warm-up runs only when a current user id can be resolved.
            if (context != null && UserSession.currentUserId(context) != null) {
                viewLifecycleOwner.lifecycleScope.launch { WarmUpLambda(this@ChatListFragment) }
            }
        }

        // In standalone mode, fromBackground = true bypasses loadData's loadStarted guard, so this
        // first load always starts when a user is present.
        if (isCallsTab) {
            viewLifecycleOwner.lifecycleScope.launch(block = CallsTabLoader(this))
        } else {
            loadData(fromBackground = true)
        }
        // Records when the view was created in uptime milliseconds, and clears the first-content
        // flag for the new view.
        createdAt = SystemClock.uptimeMillis()
        firstContentReported = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val saved = savedInstanceState ?: return
        // Without a saved bundle or saved list state, the scroll position is left as it is.
        val state = androidx.core.os.BundleCompat.getParcelable(saved, listStateKey, Parcelable::class.java) ?: return
        recyclerView.layoutManager?.onRestoreInstanceState(state)
    }

    // Return the active RecyclerView based on current tab
    fun getActiveRecycler(): RecyclerView {
        // Falls back to the messages list while the history recycler has not been assigned yet.
        if (currentTab == ChatListTab.CALLS && ::callHistoryRecycler.isInitialized) {
            return callHistoryRecycler
        }
        return recyclerView
    }

    fun showEmptyState(
        messageRes: Int,
        show: Boolean,
        showIcon: Boolean,
    ) {
        // Hiding only hides the container; the icon and the text keep their last state until the
        // next time the empty state is shown.
        if (!show) {
            emptyContainer.visibility = View.GONE
            return
        }
        emptyContainer.visibility = View.VISIBLE
        emptyIcon.visibility = if (showIcon) View.VISIBLE else View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.setText(messageRes)
    }

    // Clear unread counts for conversations whose last message was already read locally
    fun markUnreadFlags(list: List<C2CConversationSummaryDto>): List<C2CConversationSummaryDto> {
        // Returns the list unchanged when the fragment has no context. Rows without a positive
        // last-message time, and peers with an id of 0 or less, are never changed.
        val context = this.context ?: return list
        return list.map { item ->
            var lastAt = item.last_message_at ?: 0L
            if (lastAt <= 0L) return@map item
            val peerId = item.peer_user_id
            var lastReadAt = if (peerId <= 0) {
                0L
            } else {
                ChatStateStore.READ_STATE.getPrefs(context).getLong(ChatStateStore.peerCacheKey(context, peerId), 0L)
            }
            // Both times are converted to milliseconds before comparing. For example, a last
            // message at 1700000000 s becomes 1700000000000 ms, and a read time of 1700000005000
            // ms is later, so an unread count of 3 is cleared to 0.
            if (lastAt < 10000000000L) lastAt *= 1000L
            if (lastReadAt < 10000000000L) lastReadAt *= 1000L
            if (lastReadAt > 0L && lastReadAt >= lastAt && (item.unread_count ?: 0) > 0) {
                item.copy(unread_count = 0)
            } else {
                item
            }
        }
    }

    fun finishRefresh() {
        // Ends the refresh only once, so extra calls after a load has finished do nothing.
        if (isRefreshing) {
            isRefreshing = false
            refreshController?.scheduleHide()
        }
    }

    // Empty state helpers
    fun hideEmptyState() {
        // Clears the empty state only on the messages tab, so the call-history tab's empty state
        // is left in place.
        if (currentTab != ChatListTab.MESSAGES) return
        showEmptyState(0, show = false, showIcon = false)
    }

    fun loadCallHistory() {
        // Call history is loaded only in standalone mode; any earlier history job is cancelled
        // before a new one starts.
        if (isCallsTab) return
        val context = this.context ?: return
        val myId = UserSession.currentUserId(context)
        if (myId != null) {
            currentHistoryLoadJob?.cancel(null)
            currentHistoryLoadJob = viewLifecycleOwner.lifecycleScope.launch { CallHistoryLoader.load(myId, this@ChatListFragment) }
            return
        }
        // Without a user there is nothing to load, so the calls tab shows the empty state and the
        // refresh indicator is ended.
        if (currentTab == ChatListTab.CALLS) {
            showEmptyState(R.string.post_list_empty, show = true, showIcon = true)
        }
        finishRefresh()
    }

    fun loadNextPage() {
        if (!isAdded || view == null) return

        val pid = peerFilter ?: return
        val job = messagesJob
        // A page request already in flight blocks a second one, so pages are not loaded twice at
        // once.
        if (job != null && job.isActive) return

        val myId = UserSession.currentUserId(requireContext()) ?: return
        endReached = false
        // Shows the footer's loading state in the concat adapter before the page request is
        // launched.
        loadStateAdapter?.setLoadState(ArchiveMember.LOADING)

        messagesJob = viewLifecycleOwner.lifecycleScope.launch { ConversationListLoader(this@ChatListFragment, myId, pid).load() }
    }

    // Refresh existing list data in place (bindings only)
    fun refreshVisibleItems() {
        val lm = recyclerView.layoutManager as? LinearLayoutManager
        if (lm != null) {
            val first = lm.findFirstVisibleItemPosition()
            val end = minOf(lm.findLastVisibleItemPosition(), adapter.itemCount - 1)
            if (first != -1 && end >= first) {
                adapter.notifyItemRangeChanged(first, end - first + 1)
                return
            }
        }
        if (adapter.itemCount > 0) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    fun refreshList() {
        // Refresh visible item bindings to show latest unread / last-message updates
        if (::adapter.isInitialized && adapter.itemCount > 0) {
            refreshVisibleItems()
        }
        // Ensure presence subscription covers the peers in the list
        if (::adapter.isInitialized) {
            val currentList: List<C2CConversationSummaryDto> = adapter.currentList
            reportPeerIds(currentList.map { it.peer_user_id })
        }
        // Apply locally known read state to the cached summaries
        if (::adapter.isInitialized) {
            val currentList: List<C2CConversationSummaryDto> = adapter.currentList
            if (currentList.isNotEmpty()) {
                val updatedList = markUnreadFlags(currentList)
                // Resubmits only when at least one unread count was cleared; the lists compare by
                // element equality.
                if (updatedList != currentList) {
                    adapter.submitList(updatedList)
                }
            }
        }
        // Throttle: skip if we refreshed very recently and no newer socket activity arrived
        val sinceLastRefresh = System.currentTimeMillis() - lastRefreshAt
        val socketRefreshedRecently = LastSeenTracker.latestSeen > lastSocketAt
        if (hasPendingRefresh && sinceLastRefresh < refreshIntervalMs && !socketRefreshedRecently) {
            return
        }
        loadData(fromBackground = false)
    }

    fun saveConversations(list: List<C2CConversationSummaryDto>) {
        // Runs the conversion coroutine on the IO dispatcher in the view's lifecycle scope, so it
        // is cancelled when the view goes away.
        viewLifecycleOwner.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO, block = ConvertSummariesCoroutine(this, list))
    }

    // Build the preview text and kind for a conversation's last message
    fun buildPreview(dto: C2CMessageItemDto): Pair<String, String> {
        // A metadata kind, trimmed and lowercased, takes priority over message_type; a missing
        // kind becomes an empty string and falls through. The second value of each pair is the
        // kind label.
        val kind = (dto.metadata?.get("kind") as? String)?.trim()?.lowercase(Locale.ROOT) ?: ""
        when (kind) {
            "agency_invite_result", "agency_invite" -> return Pair("\ud83d\udce9 Agency invitation", "agency_invite")
            "burn_photo" -> return Pair("\ud83d\udd25 Burn photo", "burn_photo")
            "friendship_established" -> return Pair("\ud83e\udd1d You are now friends", "friendship")
            "gift_event" -> return Pair("\ud83c\udf81 Gift", "gift")
            "call_event" -> return Pair("\ud83d\udcde Voice call", "voice_call")
        }
        val burnAfterRead = (dto.metadata?.get("burn_after_read") as? Boolean) == true
        return when (dto.message_type) {
            // Type 2 is a photo, shown as a burn photo when burn_after_read is true; type 3 is
            // voice; every other type uses the text.
            2 -> if (burnAfterRead) {
                Pair("\ud83d\udd25 Burn photo", "burn_photo")
            } else {
                Pair("\ud83d\uddbc\ufe0f Photo", "photo")
            }
            3 -> Pair("\ud83c\udfa4 Voice message", "voice_message")
            else -> {
                var text = dto.text ?: ""
                // A dynamic-post marker replaces the whole preview with a string resource. For an
                // invite marker, only the text before it is kept: "Join me #vr_invite:x" becomes
                // "Join me", while a marker at the start keeps the full text.
                if (text.indexOf("#dyn_post:") >= 0) {
                    text = getString(2131886926)
                } else {
                    val idx = text.indexOf("#vr_invite:")
                    if (idx >= 0) {
                        val before = text.substring(0, idx).trimEnd()
                        if (before.isNotEmpty()) text = before
                    }
                }
                Pair(text, "text")
            }
        }
    }

    fun reportPeerIds(ids: List<Int>) {
        // Does nothing while hidden. Ids of 0 or less are dropped, and duplicate ids collapse into
        // one set entry.
        if (isHidden) return
        PresenceManager.setScopeUsers(presenceScope, ids.filter { it > 0 }.toSet())
    }

    fun loadData(fromBackground: Boolean) {
        // Calls not made from the background are ignored once a load has started, so only the
        // first load and fromBackground calls get through.
        if (loadStarted && !fromBackground) return
        val userId = UserSession.currentUserId(requireContext())
        if (userId != null) {
            loadStarted = true
            viewLifecycleOwner.lifecycleScope.launch { ConversationListLoader(this@ChatListFragment, userId, null).load() }
            // The "say hi" popup, when the server's greeting config offers it.
            viewLifecycleOwner.lifecycleScope.launch {
                // runCatching turns any failure of the config request into null, which shows no
                // popup. The current user's id is passed as the popup's per-peer key.
                val config = runCatching { ApiClient.randomGreetingApi.value.getGreetingConfig(userId) }.getOrNull()
                if (config != null && config.enabled && config.modal_enabled) {
                    maybeShowRandomGreetingPopup(userId, config.modal_interval_seconds, config.modal_daily_cap)
                }
            }
            return
        }
        // Without a user, the messages tab shows the empty state and the refresh indicator is
        // ended.
        showLocalEmptyState(R.string.post_list_empty)
        finishRefresh()
    }

    companion object {
        /**
         * Builds the entity from positional arguments, so the order must match the entity's
         * constructor: the peer id comes first. A null or negative unread count or pinned time is
         * stored as 0, and the last argument stamps the current time.
         */
        @JvmStatic
        fun toEntity(dto: C2CConversationSummaryDto): C2CConversationEntity =
            C2CConversationEntity(
                dto.peer_user_id,
                dto.conversation_id,
                dto.peer_nick_name,
                dto.peer_head_image,
                dto.peer_vip_name_color,
                dto.last_message_preview,
                dto.last_message_kind,
                dto.last_message_type,
                dto.last_message_at,
                (dto.unread_count ?: 0).coerceAtLeast(0),
                (dto.pinned_at ?: 0L).coerceAtLeast(0L),
                System.currentTimeMillis(),
            )
    }
}
