/*
 * Shows incoming friend requests in a RecyclerView with pull-to-refresh, a skeleton placeholder
 * for the first load, and an empty state. The rows list is the single source for the screen:
 * render and updateHeaderCount rebuild the list and the title from it, and updateRelationState
 * swaps one user's state and then re-renders. Loads and accept or reject actions each call
 * requestCountProvider first, skip the work when it yields null, and otherwise launch a coroutine
 * on lifecycleScope with that value as sid. In onCreate the pull-refresh controller is set up
 * before the first loadRequests call, because loadRequests may call finishRefresh on it.
 */
package com.solvifen.app.feature.friends

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks2.LambdaDispatcher
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.main.PartySkeletonView
import com.solvifen.app.feature.search.SearchActivity
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.ui.binding.ActivityFriendRequestsBinding
import app.friends.FriendRelationsAdapter
import app.friends.FriendRequestRow
import app.friends.FriendRequestUtils
import app.friends.FriendRequestsSupplier
import app.friends.acceptRequest
import app.friends.loadRequestsJob
import app.friends.rejectRequest
import app.friends.RelationSection
import app.friends.RelationStatus
import app.friends.RequestItemAnimator
import app.friends.RequestListItem
import app.friends.SectionHeaderItem
import app.chat2.PaddingListener
import app.chat2.ResultMapper
import kotlinx.coroutines.launch
import androidx.core.app.NotificationManagerCompat
import java.util.Locale

/**
 * 好友请求页：列出收到的好友请求，支持下拉刷新。
 */
class FriendRequestsActivity : BaseActivity() {
    companion object {
        internal val listRowFactory = ResultMapper(24)
        internal val requestCountProvider = ResultMapper(25)
    }

    lateinit var binding: ActivityFriendRequestsBinding
    lateinit var adapter: FriendRelationsAdapter
    val repository by lazy(FriendRequestsSupplier(this, 0))
    var rows: List<FriendRequestRow> = emptyList()
    /**
     * Guard read by loadRequests so that only one load runs at a time.
     */
    var refreshing = false

    lateinit var pullRefresh: PullRefreshController
    val seenIds = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFriendRequestsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Clears the notifications posted under this tag with either of the two ids, so opening
        // the screen dismisses them.
        if (!"friend_requests".isBlank()) {
            val tracker = NotificationManagerCompat.from(this)
            tracker.cancel("friend_requests", 0)
            tracker.cancel("friend_requests", -1813145531)
        }
        // Draws edge to edge behind a transparent status bar; the insets listener below then pads
        // the header instead of the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        // The compat controller picks its implementation by API level.
        WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars = true
        ViewCompat.setOnApplyWindowInsetsListener(binding.headerBinding as View, PaddingListener(6))

        binding.avatarView.setOnClickListener { v: View? -> this.finish() }
        binding.subtitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@FriendRequestsActivity, SearchActivity::class.java))
            }
        })
        adapter = FriendRelationsAdapter(
            this::requestTimeText,
            this::accept,
            this::reject,
            this::openChat,
            LambdaDispatcher(this, 26)
        )
        binding.countView.setLayoutManager(LinearLayoutManager(this))

        val animator = RequestItemAnimator()
        // Disabling change animations makes a row whose state was replaced by a copy rebind in
        // place rather than cross-fade.
        animator.supportsChangeAnimations = false
        animator.removeDuration = 220L
        binding.countView.itemAnimator = animator
        binding.countView.adapter = adapter
        val refresh = binding.bottomView
        val load = binding.dividerView
        // The refresh and load views come from the binding; the three lambdas are passed through
        // unchanged to the default pull-refresh setup.
        pullRefresh = setupPullRefreshDefault(
            refresh,
            load,
            binding.footerBinding.indicatorView,
            { FriendRequestsSupplier(this, 1)() as Boolean },
            { ResultMapper(26)(it) },
            { FriendRequestsSupplier(this, 2)() }
        )

        // 骨架只描述首屏加载占位。
        val density = getResources().displayMetrics.density
        // Five placeholder rows fill statusView, which loadRequests shows only on a first
        // automatic load and render always hides again.
        repeat(5) {
            val row = layoutInflater.inflate(
                R.layout.item_friend_request_skeleton,
                binding.statusView,
                false
            )
            binding.statusView.addView(row)
            val avatar = requireSkeletonView(row, R.id.friend_request_skeleton_avatar)
            val badge = requireSkeletonView(row, R.id.friend_request_skeleton_badge)
            val name = requireSkeletonView(row, R.id.friend_request_skeleton_name)
            val reason = requireSkeletonView(row, R.id.friend_request_skeleton_reason)
            val caption = requireSkeletonView(row, R.id.friend_request_skeleton_user)
            // Halving a pixel dimension converted to dp makes the placeholder round, e.g. 144px at
            // density 3 gives 48dp, so the radius is 24dp.
            badge.cornerRadiusDp = resources.getDimension(R.dimen.news_avatar_size) / density / 2f
            caption.cornerRadiusDp = 6f
            name.cornerRadiusDp = 5f
            reason.cornerRadiusDp = 5f
            avatar.cornerRadiusDp = resources.getDimension(R.dimen.friend_card_avatar_size) / density / 2f
        }
        // Rows are still empty here, so the title shows without a count until the first render.
        updateHeaderCount()
        loadRequests(false)
    }

    /**
     * Fails fast with the resource name of the id when a skeleton layout lacks one of the expected
     * views.
     */
    private fun requireSkeletonView(row: View, id: Int): PartySkeletonView {
        return row.findViewById<PartySkeletonView>(id)
            ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(id))
    }

    fun loadRequests(manual: Boolean) {
        // Drops overlapping loads while one is in flight; refreshing is set true below and never
        // cleared in this class, so loadRequestsJob must reset it or every later load is ignored.
        if (refreshing) {
            return
        }
        val sid = requestCountProvider.invoke(this) as Int?
        if (sid == null) {
            pullRefresh.finishRefresh()
            return
        }
        refreshing = true
        // The skeleton only replaces an empty list on automatic loads; a manual pull keeps the
        // current list or empty view visible.
        if (rows.isEmpty() && !manual) {
            binding.statusView.visibility = View.VISIBLE
            binding.countView.visibility = View.GONE
            binding.actionView.visibility = View.GONE
        }
        lifecycleScope.launch { loadRequestsJob(sid) }
    }

    fun render() {
        updateHeaderCount()
        binding.statusView.visibility = View.GONE
        // An empty list also clears the adapter, so stale rows are not left behind the empty view,
        // and hides the search action.
        if (rows.isEmpty()) {
            adapter.submitList(emptyList<Any>())
            showEmpty(R.string.friend_requests_empty_title, R.string.friend_requests_empty_message, false)
            return
        }
        binding.actionView.visibility = View.GONE
        binding.countView.visibility = View.VISIBLE
        // 有新请求时先放 NEW 标题和新请求，其余请求存在时再加 SEEN 标题
        val newRows = rows.filter { it.isNew }
        val seenRows = rows.filterNot { it.isNew }
        // Sizing, e.g. 2 new and 3 seen rows give NEW, two items, SEEN, three items: 7 entries,
        // within rows.size + 2. With no new rows no header is added at all.
        val items = ArrayList<Any>(rows.size + 2)
        if (newRows.isNotEmpty()) {
            items.add(SectionHeaderItem(RelationSection.NEW))
            for (row in newRows) {
                items.add(RequestListItem(row))
            }
            if (seenRows.isNotEmpty()) {
                items.add(SectionHeaderItem(RelationSection.SEEN))
            }
        }
        for (row in seenRows) {
            items.add(RequestListItem(row))
        }
        adapter.submitList(items)
    }

    fun updateHeaderCount() {
        var title = getString(R.string.friend_requests_title)
        // Counts every row not yet accepted, e.g. 4 rows with 1 accepted show 3; Locale.US keeps
        // the number in ASCII digits.
        val pending = rows.count { it.state != RelationStatus.ACCEPTED }
        if (pending > 0) {
            title = String.format(Locale.US, getString(R.string.title_with_count), title, pending)
        }
        binding.titleView.text = title
    }

    fun updateRelationState(userId: Int, state: RelationStatus) {
        // Every row with a matching user_id is updated; render then refreshes both the list and
        // the title count.
        rows = rows.map { row ->
            if (row.user.user_id == userId) row.copy(state = state) else row
        }
        render()
    }

    fun showEmpty(titleRes: Int, messageRes: Int, showAction: Boolean) {
        binding.countView.visibility = View.GONE
        binding.actionView.visibility = View.VISIBLE
        binding.emptyTitleView.setText(titleRes)
        binding.emptyMessageView.setText(messageRes)
        // subtitleView doubles as the button that opens SearchActivity, so showAction decides
        // whether the empty state offers search.
        binding.subtitleView.visibility = if (showAction) View.VISIBLE else View.GONE
    }

    private fun accept(user: ProfileRelationUserDto) {
        respond(user, true)
    }

    private fun reject(user: ProfileRelationUserDto) {
        respond(user, false)
    }

    private fun respond(user: ProfileRelationUserDto, accepted: Boolean) {
        // Without a sid the tap is ignored with no feedback; otherwise the matching request call
        // runs in a coroutine tied to this activity's lifecycle.
        val sid = requestCountProvider.invoke(this) as Int? ?: return
        lifecycleScope.launch { if (accepted) acceptRequest(user, sid) else rejectRequest(user, sid) }
    }

    private fun openChat(user: ProfileRelationUserDto) {
        startActivity(ChatMessagesActivity.createIntent(this, user.user_id, user.nick_name, user.head_image))
    }

    private fun requestTimeText(time: Long): String {
        // Zero or negative timestamps produce an empty label instead of being formatted.
        if (time <= 0L) {
            return ""
        }
        return FriendRequestUtils.formatRequestTime(this, time)
    }
}
