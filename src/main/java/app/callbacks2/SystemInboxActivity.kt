/*
 * Shows a paged list of system notifications with pull-to-refresh and loading of older pages.
 * onCreate binds the views, adapter and refresh control, then starts the first load(false). load
 * and loadMore bump a counter and launch a coroutine with that number as its token. Fetched items
 * live in the id-keyed items map. renderItems turns that map into rows through
 * AppUtils.buildNotificationItems and hands them to RowsAdapter, which binds each
 * OfficialInboxItem to a two-line row and forwards its clicks.
 */
package app.callbacks2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.logtable.TableScrollListener
import app.mirolix.RewardsCallbackAdapter
import app.network.ApiClient
import app.region.RegionCacheManager
import app.vip.center.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SystemNotificationItemDto
import com.solvifen.app.core.network.model.SystemNotificationsListResponseDto
import com.solvifen.app.core.ui.PullRefreshLayout
import inbox.ActionCallback
import kotlinx.coroutines.launch

/**
 * 系统通知页：列出系统通知，下拉刷新，滑到底部加载更早的一页。
 * Subclasses give the title, empty text and compose action through config().
 */
abstract class SystemInboxActivity : BaseActivity() {

    /**
     * These lateinit views are assigned only in onCreate, so calling load, showState or
     * renderItems before it throws UninitializedPropertyAccessException.
     */
    lateinit var recycler: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var loading: View
    lateinit var pullRefresh: PullRefreshController
    lateinit var stateView: View
    lateinit var stateText: TextView
    lateinit var retryButton: Button
    val adapter = RowsAdapter()

    @Suppress("UNCHECKED_CAST")
    val apiHolder = lazy(ViewLambda(this, 2) as () -> NotificationRepository)

    // Keyed by id, so a page that repeats an item replaces the older copy.
    val items = LinkedHashMap<Long, SystemNotificationItemDto>()
    val newIds = HashSet<Long>()
    /**
     * Cursor for the next older page; while it is null, loadMore returns without fetching.
     */
    var nextBeforeId: Long? = null
    var hasMore = false
    /**
     * While false, each load shows the full loading view; once it is true, loads keep the current
     * list visible.
     */
    var loaded = false
    // page counts loadMore requests, loadToken full loads; a response whose token is stale is dropped.
    var page = 0
    var loadToken = 0

    abstract fun config(): ActionCallback

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_inbox)
        // config() is read here for the header and compose button, and read again on every
        // renderItems call.
        val config = config()
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.system_inbox_title).setText(config.titleRes)
        val compose = findViewById<View>(R.id.system_inbox_compose)
        compose.visibility = if (config.showComposeAction) View.VISIBLE else View.GONE
        // composeAction is nullable, so a visible compose button with no action does nothing when
        // tapped.
        compose.setOnClickListener { config.composeAction?.invoke(this) }
        recycler = findViewById(R.id.system_inbox_list)
        loading = findViewById(R.id.system_inbox_loading)
        stateView = findViewById(R.id.system_inbox_state)
        stateText = findViewById(R.id.system_inbox_state_text)
        retryButton = findViewById(R.id.system_inbox_retry)
        layoutManager = LinearLayoutManager(this)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(TableScrollListener(this, 11))
        pullRefresh = setupPullRefreshDefault(
            findViewById<PullRefreshLayout>(R.id.system_inbox_refresh),
            recycler,
            findViewById(R.id.system_inbox_refresh_dots),
            ViewLambda(this, 0) as () -> Boolean,
            { },
            ViewLambda(this, 1) as () -> Unit
        )
        // Retry runs the same non-refresh full load as the first open.
        retryButton.setOnClickListener { load(false) }
        lifecycleScope.launch { lifecycleStarted() }
        load(false)
    }

    fun refresh() = load(true)

    fun load(refresh: Boolean) {
        // The token is taken before the launch, so two quick calls pass tokens 1 and 2, and only
        // the response for 2 matches loadToken afterwards.
        val token = ++loadToken
        page++
        if (!loaded) loading.visibility = View.VISIBLE
        stateView.visibility = View.GONE
        lifecycleScope.launch { loadNotifications(refresh, token) }
    }

    fun loadMore() {
        // Both guards must pass. Clearing hasMore before the launch makes a second
        // scroll-triggered call return early while this page is being fetched.
        val beforeId = nextBeforeId ?: return
        if (!hasMore) return
        hasMore = false
        val token = ++page
        lifecycleScope.launch { loadSystemNotifications(beforeId, token) }
    }

    // Once a page showed unread items they are marked seen and the badge counts reset.
    fun reloadAsync() {
        lifecycleScope.launch { adminSync() }
    }

    suspend fun fetchPage(beforeId: Long?): SystemNotificationsListResponseDto {
        // init runs before every fetch, so fetchPage works no matter which path reaches it first.
        ApiClient.init(applicationContext)
        return ApiClient.systemNotificationsApi.getSystemNotificationItems(PAGE_SIZE, beforeId, "", "")
    }

    suspend fun fetchSystemNotifications(beforeId: Long) = fetchPage(beforeId)

    /**
     * With PAGE_SIZE 20, a response of 20 items and a non-null next_before_id means more pages. A
     * response of 12 items, or one with a null cursor, means none.
     */
    fun hasMorePages(resp: SystemNotificationsListResponseDto) =
        resp.next_before_id != null && resp.items.size >= PAGE_SIZE

    @JvmName("hasMorePagesOf") fun SystemNotificationsListResponseDto.hasMorePages() = hasMorePages(this)

    // An approved region change makes the cached rooms and countries of that region stale; only
    // unread notices act, so a notice seen before clears nothing again.
    fun handleRegionApproved(list: List<SystemNotificationItemDto>) {
        for (item in list) {
            // For example, an unread "region.x.approved" item passes. A read one, or an unread
            // "region.x.rejected", is skipped.
            if (item.is_read || !item.event_key.startsWith("region.") || !item.event_key.endsWith(".approved")) continue
            // A null payload, a missing key or an unreadable value all become -1. The check below
            // rejects these and any id of 0.
            val regionId = item.payload?.let { NotificationUtils.readLong(it, "region_group_id") } ?: -1L
            // Each matching notice starts its own clearing coroutine, so two notices for one
            // region clear it twice.
            if (regionId > 0) lifecycleScope.launch { RegionCacheManager.clearRegionCache(this@SystemInboxActivity, regionId.toInt()) }
        }
    }

    fun renderItems(replace: Boolean = true, animate: Boolean = false) {
        // Promo screens show every item as an official row; the others merge runs of one event.
        val rows = AppUtils.buildNotificationItems(this, items.values, config().showComposeAction)
        // Rows animate only when both replace and animate are true.
        adapter.submit(rows, replace && animate)
        // An empty list shows the subclass's empty text without a retry button.
        if (rows.isEmpty()) showState(config().emptyMessageRes, showRetry = false)
        else stateView.visibility = View.GONE
    }

    fun showState(messageRes: Int, showRetry: Boolean) {
        stateView.visibility = View.VISIBLE
        stateText.setText(messageRes)
        retryButton.visibility = if (showRetry) View.VISIBLE else View.GONE
    }

    fun open(url: String) {
        // runCatching swallows failures such as a malformed URL or ActivityNotFoundException when
        // no app handles the link.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var rows: List<Any> = emptyList()
        private val onItemClick = RewardsCallbackAdapter(
            1,
            this@SystemInboxActivity,
            SystemInboxActivity::class.java,
            "onNotificationItemClicked",
            "onNotificationItemClicked(Lapp/callbacks2/OfficialInboxItem;)V",
            0,
            6,
        )

        fun submit(list: List<Any>, animate: Boolean) {
            rows = list
            // notifyDataSetChanged rebinds every row with no diffing, so large lists redraw fully
            // on each submit.
            notifyDataSetChanged()
            if (animate) recycler.scheduleLayoutAnimation()
        }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The holder keeps no view references, so onBindViewHolder looks up text1 and text2 on
            // each bind.
            val view = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Recycled views keep the previous row's text and click listener, so rows that are not
            // an OfficialInboxItem are blanked and unhooked.
            val item = rows[position] as? OfficialInboxItem
            if (item == null) {
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = ""
                holder.itemView.findViewById<TextView>(android.R.id.text2).text = ""
                holder.itemView.setOnClickListener(null)
                return
            }
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.title
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = item.body
            holder.itemView.setOnClickListener { onItemClick(item) }
        }
    }

    companion object {
        /**
         * PAGE_SIZE is both the requested page length and the threshold hasMorePages compares
         * against.
         */
        const val PAGE_SIZE = 20
    }
}
