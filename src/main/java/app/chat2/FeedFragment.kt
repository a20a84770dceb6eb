package app.chat2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.dispatch4.MultiTypeDispatcher
import app.media.edit.SwitchLambda
import app.network.ApiClient
import app.network.ProfileApi
import app.post.DynamicPostModel
import app.session2.UserSession2
import app.tasks.FeedLoader
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import feature.post.FeedController
import sdk.gameimpl.TaggedHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import section.SectionSource

/**
 * The main screen's discover tab: the moments feed in three pages (following, discover and the user's own posts, in
 * that order; [PostResultHandler] names them), each a [PageState] over a [FeedLoader]. A page shows its cached first
 * page at once ([ChatListLoader]) and then loads from the moments API ([discoverLoad]), and again when it is pulled
 * down; the create-post and moment-notices buttons are [DynamicEntryClickListener]s, and the notices count is loaded
 * into `section.SectionSource`, whose badge [InitCoroutine] keeps.
 */
class FeedFragment : Fragment() {

    lateinit var repo: MultiTypeDispatcher
    val pageSize: Int = 20
    var selectedTab: TabType = TabType.DISCOVER

    /** Set once a selected page has shown content (cached or loaded); never reset. */
    var loading: Boolean = false

    var followingState: PageState? = null
    var discoverState: PageState? = null
    var myState: PageState? = null

    /** The status bar's height over the header, recorded by [PostResultHandler] when the insets arrive. */
    var topInsetOverride: Int? = null

    /** The create-post screen: its result inserts the new post at the top. */
    @JvmField
    val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PostResultHandler(this, 0))

    /** The edit-post screen, opened from a post's menu: its result refreshes that post. */
    val editLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PostResultHandler(this, 1))

    private val loadJobs = HashMap<TabType, Job>()
    private var pager: ViewPager2? = null
    private var noticeBadge: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        repo = MultiTypeDispatcher(context, 24)
        val userId = UserSession2.getUserId(context) ?: 0
        val profileApi = ApiClient.build(context).create(ProfileApi::class.java)
        val actions = FeedController(this, repo, TaggedHolder(context, 24), profileApi, ::editPost, true)
        followingState = PageState(TabType.FOLLOWING, FeedLoader(userId, actions))
        discoverState = PageState(TabType.DISCOVER, FeedLoader(userId, actions))
        myState = PageState(TabType.MY, FeedLoader(userId, actions))
        // A post changed or deleted elsewhere (a like, a comment, the comments screen) patches the three pages.
        actions.launchUpdates({ allStates().map { it.adapter } }, { updateEmptyState(selectedTab) })

        val header = view.findViewById<View>(R.id.feedHeader)
        ViewCompat.setOnApplyWindowInsetsListener(header, PostResultHandler(this, 0))
        view.findViewById<View>(R.id.btnCreatePost).setOnClickListener(DynamicEntryClickListener(this, 0))
        view.findViewById<View>(R.id.btnNotices).setOnClickListener(DynamicEntryClickListener(this, 1))
        noticeBadge = view.findViewById(R.id.tvNoticeBadge)

        val pager = view.findViewById<ViewPager2>(R.id.feedPager)
        this.pager = pager
        pager.adapter = PagesAdapter()
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.feedTabs), pager, PostResultHandler(this, 0)).attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = tabForPosition(position)
                selectedTab = tab
                val state = stateOf(tab)
                // A page is loaded the first time it is shown; later visits keep what it holds.
                if (!state.hasLoadedOnce) loadTab(tab, reset = false)
            }
        })
        pager.setCurrentItem(selectedTab.ordinal, false)
        if (!stateOf(selectedTab).hasLoadedOnce) loadTab(selectedTab, reset = false)
        viewLifecycleOwner.lifecycleScope.launch { InitCoroutine(this@FeedFragment).invoke() }
        viewLifecycleOwner.lifecycleScope.launch { SectionSource.load(context) }
    }

    override fun onDestroyView() {
        for (state in allStates()) {
            state.holder?.recyclerView?.adapter = null
            state.holder = null
            state.refreshController = null
        }
        pager = null
        noticeBadge = null
        super.onDestroyView()
    }

    fun allStates(): List<PageState> = listOfNotNull(followingState, discoverState, myState)

    fun stateOf(tab: TabType): PageState = when (tab) {
        TabType.FOLLOWING -> followingState!!
        TabType.DISCOVER -> discoverState!!
        TabType.MY -> myState!!
    }

    /** The cache entry of a tab's first page (per user: the cache file adds the user id). */
    fun tabKey(tab: TabType): String = "feed_" + tab.name.lowercase()

    /** The key [CacheWriteContinuation] writes a tab's list under: the same entry that [tabKey] names. */
    fun cacheKey(tab: TabType): String = tabKey(tab)

    /**
     * Loads a tab from its first page: the cached page first, then the network. [reset] also empties the list, so
     * no old rows show while it loads.
     */
    fun loadTab(tab: TabType, reset: Boolean) {
        val state = stateOf(tab)
        if (reset) {
            state.adapter.updateItems(emptyList())
        }
        state.page = 1
        state.hasNext = true
        state.hasLoadedOnce = true
        val context = context ?: return
        val userId = UserSession2.getUserId(context) ?: 0
        loadJobs.remove(tab)?.cancel()
        state.isLoading = false
        loadJobs[tab] = viewLifecycleOwner.lifecycleScope.launch {
            ChatListLoader(context, this@FeedFragment, tab, userId, state, reset).invoke()
        }
    }

    /**
     * Fetches the tab's next page from the network; [showLoading] shows the page's progress view. [forceEmpty]
     * (nothing cached) shows the empty state at once until the page arrives.
     */
    fun showTab(tab: TabType, showLoading: Boolean, forceEmpty: Boolean) {
        val state = stateOf(tab)
        if (state.isLoading || !state.hasNext) return
        if (forceEmpty) updateEmptyState(tab)
        state.isLoading = true
        if (showLoading) state.holder?.progressView?.visibility = View.VISIBLE
        loadJobs[tab] = viewLifecycleOwner.lifecycleScope.launch { discoverLoad(state, tab) }
    }

    /** Writes the tab's current list to its cache, so an inserted post is there on the next start. */
    fun fetchItems(tab: TabType) {
        val context = context ?: return
        val userId = UserSession2.getUserId(context) ?: 0
        val items = ArrayList(stateOf(tab).adapter.items)
        viewLifecycleOwner.lifecycleScope.launch(block = CacheWriteContinuation(context, this, tab, userId, items))
    }

    /** A tab's load has ended (done, failed or cancelled): its job is dropped and a pull's refresh header hides. */
    fun pauseTab(tab: TabType) {
        loadJobs.remove(tab)
        stateOf(tab).refreshController?.scheduleHide()
    }

    /** The empty view shows once a tab has nothing to show and is not loading. */
    fun updateEmptyState(tab: TabType) {
        val state = stateOf(tab)
        val holder = state.holder ?: return
        val empty = state.adapter.items.isEmpty() && !state.isLoading
        holder.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        holder.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    suspend fun insertCreatedPostAtTop(postId: Int) = roomInsertion(this, postId)

    suspend fun refreshUpdatedPostDetail(postId: Int) {
        val post = runCatching { repo.fetchPostDetail(postId) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (post == null) {
            loadTab(selectedTab, false)
            return
        }
        for (state in allStates()) {
            val index = state.adapter.items.indexOfFirst { it.id == post.id }
            if (index >= 0) {
                state.adapter.items[index] = post
                state.adapter.notifyItemChanged(index)
            }
        }
    }

    /** The unread moment notices: a badge on the notices button. */
    fun showNoticeCount(count: Int) {
        val badge = noticeBadge ?: return
        badge.text = if (count > 99) "99+" else count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** A post's edit item: the edit screen, whose result comes back through [editLauncher]. */
    private fun editPost(post: DynamicPostModel) {
        val intent = app.vip.center.AppUtils.createDynamicEditIntent(
            requireContext(), post.id, post.content, ArrayList(post.imageUrls), post.isAnonymous
        )
        editLauncher.launch(intent, null)
    }

    /** One page of the pager per tab, each bound to its [PageState]. */
    private inner class PagesAdapter : RecyclerView.Adapter<ChatListViewHolder>() {
        override fun getItemCount(): Int = TabType.entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatListViewHolder =
            ChatListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))

        override fun onBindViewHolder(holder: ChatListViewHolder, position: Int) {
            val tab = tabForPosition(position)
            val state = stateOf(tab)
            state.holder = holder
            holder.progressView.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            val list = holder.recyclerView
            // A pull past the trigger loads the page again from its first page; the load's end hides the header.
            state.refreshController?.scheduleHide()
            state.refreshController = setupPullRefresh(
                holder.pullRefreshLayout,
                holder.headerView,
                holder.footerView,
                { list.canScrollVertically(-1) },
                { offset -> SwitchLambda(this@FeedFragment, 9, state)(offset) },
                { loadTab(tab, false) },
                RefreshConfig(maxPullDistance = 48f, refreshingHoldDistance = 34f, nudgeStart = 38f, nudgeEnd = 38f),
            )
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = state.adapter
            list.clearOnScrollListeners()
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Three rows before the end the next page is asked for.
                    if (last >= state.adapter.items.size - 3) showTab(tab, showLoading = false, forceEmpty = false)
                }
            })
            updateEmptyState(tab)
        }
    }

    companion object {
        /** The pager's positions: following, discover, my posts (the order [PostResultHandler] labels). */
        @JvmStatic
        fun tabForPosition(position: Int): TabType = TabType.entries.getOrElse(position) { TabType.DISCOVER }
    }
}
