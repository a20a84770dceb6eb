/*
 * Shows one post and its comments in a single RecyclerView, with a comment composer below it. A
 * ConcatAdapter stacks three segments: the post card, a count row, and the comment list. onCreate
 * reads the post id from the intent, wires adapters and listeners, and shows a cached post and
 * comments if the entry is under 120 s old. It then always launches loadDynamic. loadCommentsPage
 * pages comments in 20s and refreshes the count row and PostCache after each page. Helper objects
 * built with this activity share its internal fields, such as the paging, submit, like and reply
 * state.
 */
package com.solvifen.app.feature.dynamic.comments

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dynamic.comments.PostEditResultCallback
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import app.dynamic.comments.CommentActionHandler
import app.dynamic.comments.CommentInsetsListener
import app.dynamic.comments.CommentItemCallback
import app.dynamic.comments.CommentMenuAction
import app.dynamic.comments.CommentViewHolder
import app.dynamic.comments.CommentsAdapter
import app.dynamic.comments.CommentsClickListener
import app.dynamic.comments.DynamicCommentModel
import app.dynamic.comments.PostCache
import app.dynamic.comments.ScrollStateCallback
import app.dynamic.comments.ThreadHeaderAdapter
import app.dynamic.comments.loadCommentPage
import app.dynamic.comments.loadDynamic
import app.dynamic.comments.repeatOnStart
import app.dynamic.comments.submitComment
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.postThrottledWindowUpdate
import app.core.refresh.setupPullRefresh
import app.dispatch4.MultiTypeDispatcher
import app.broker.agency.EditorActionHandler
import app.tasks.Action
import app.tasks.FeedLoader
import app.tasks.DisplayMode
import app.tasks.showActionSheet
import app.util5.PathParser
import app.entertainment.room.ViewActionHandler
import app.voice.room.DispatchingTextWatcher
import app.voice.room.FocusChangeDispatcher
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import sdk.gameimpl.TaggedHolder
import app.network.ApiClient
import app.network.ProfileApi
import app.callbacks3.ObjectPool
import app.post.DynamicPostModel
import app.logtable.TableScrollListener
import app.session2.UserSession2

/**
 * 动态详情页：顶部展示帖子卡片，下方为评论列表，底部为评论输入框。
 *  - 帖子卡片与评论放在同一个列表中，一起滚动。
 *  - 长按评论弹出动作面板（回复 / 复制 / 删除 / 举报）。
 */
class DynamicCommentsActivity : BaseActivity() {

    /**
     * Taken from EXTRA_POST_ID and 0 when the extra is missing; it keys PostCache.cache and every
     * fetchCommentPage call.
     */
    internal var postId: Int = 0
    internal var currentPost: DynamicPostModel? = null
    /**
     * Stays 0 when the session has no user id, and showCommentMenu then offers no delete entry.
     */
    internal var currentUserId: Int = 0

    internal lateinit var repository: MultiTypeDispatcher
    internal lateinit var apiService: ProfileApi
    internal lateinit var editOnceStore: TaggedHolder

    /**
     * Holds exactly one item, the current post, set by bindPostCard; it is the first segment of
     * the ConcatAdapter, so the post sits at position 0.
     */
    internal lateinit var postAdapter: FeedLoader
    /**
     * The count row between the post card and the comments; its visible flag lets
     * updateLoadMoreState choose between notifying an insert and a change.
     */
    private val moreButtonAdapter = ThreadHeaderAdapter()
    internal lateinit var commentsAdapter: CommentsAdapter

    internal lateinit var recyclerView: RecyclerView
    internal lateinit var commentInput: EditText
    private lateinit var sendButton: ImageView
    private lateinit var postActions: View
    private lateinit var postLikeIcon: ImageView
    private lateinit var postLikeCount: TextView
    internal lateinit var postMoreButton: View

    /** 主评论下一次要请求的页码。 */
    internal var currentPage: Int = 1
    /**
     * Copied from result.hasNext after each successful page.
     */
    internal var hasMoreComments: Boolean = false
    /**
     * Guard for loadCommentsPage; while true, further page requests return at once instead of
     * queueing.
     */
    internal var isLoading: Boolean = false
    /**
     * Separates "not loaded yet" from "loaded and empty", so the empty divider is not shown before
     * the first page arrives.
     */
    internal var hasLoadedInitial: Boolean = false
    /**
     * Set by sendComment to block a second send, and read by updateSendButton to disable the
     * button.
     */
    internal var isSubmitting: Boolean = false
    /** Set once a comment of this visit was accepted (submitComment). */
    internal var commentAdded: Boolean = false

    /** Comment ids whose like request is still running; updateCommentLike frees each one. */
    internal val pendingLikeIds: MutableSet<Int> = HashSet()

    /** The post's id while its like request runs (togglePostLike). */
    internal val pendingPostLikeIds = LinkedHashSet<Int>()

    /** 当前评论框回复的评论；为 null 表示针对帖子。 */
    internal var replyParentComment: DynamicCommentModel? = null

    /** 每个 rootId 已加载到哪一页（首次展开 = 1）。 */
    internal val replyPagesByRoot: MutableMap<Int, Int> = mutableMapOf()

    private val expandedRoots: MutableSet<Int> = mutableSetOf()

    private val loadingReplyRoots: MutableSet<Int> = mutableSetOf()

    /**
     * Assigned in onCreate from setupPullRefresh.
     */
    internal lateinit var pullRefreshController: PullRefreshController

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the result API requires; results go to PostEditResultCallback with this activity.
     */
    internal val pickImageLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), PostEditResultCallback(this))

    /**
     * Handed to FeedLoader in onCreate as the post card's action listener.
     */
    private val postActionListener =
        ObjectPool(this, 7)

    // ----------------------------------------------------------------------
    // Load & submit
    // ----------------------------------------------------------------------
    suspend fun loadCommentsPage(page: Int) {
        // A request made during another load is dropped, not deferred, so a pull-to-refresh during
        // an append does nothing.
        if (isLoading) return
        isLoading = true
        try {
            // Page size is 20.
            val result = repository.fetchCommentPage(postId, page, 20)
            // Page 1 replaces the whole list and forgets the reply pages loaded per root, because
            // those roots may no longer be in the list.
            if (page == 1) {
                replyPagesByRoot.clear()
                commentsAdapter.setComments(result.items)
            } else {
                commentsAdapter.appendComments(result.items)
            }
            hasMoreComments = result.hasNext
            // The next page follows the one just loaded; after page 3 succeeds, currentPage
            // becomes 4. It is left unchanged on failure.
            currentPage = page + 1
            hasLoadedInitial = true
            updateLoadMoreState()
            // The cache gets a toList snapshot, so later edits to the adapter's list do not change
            // the cached entry.
            currentPost?.let { PostCache.put(it, comments = commentsAdapter.items.toList()) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 加载失败时忽略，保留现有列表
        } finally {
            // Runs on success, failure and cancellation, so a failed page never leaves loading
            // locked.
            isLoading = false
        }
    }

    /**
     * The more button is made INVISIBLE rather than GONE, so the header keeps its layout while the
     * composer disappears.
     */
    fun showEmpty() {
        findViewById<View>(R.id.empty_hint).visibility = View.VISIBLE
        findViewById<View>(R.id.composer).visibility = View.GONE
        postMoreButton.visibility = View.INVISIBLE
    }

    /**
     * 更新帖子与评论之间的统计行：
     * - 总数取接口返回的评论数与已加载条数中的较大者。
     * - 首屏加载完成且没有评论时标记为空。
     */
    fun updateLoadMoreState() {
        // Does nothing until a post is bound; bindPostCard calls this again once it is.
        val post = currentPost ?: return
        val countFromApi = post.commentCount
        val countFromList = commentsAdapter.items.size
        // The larger of the two counts wins; with an API count of 12 and 15 comments already
        // loaded, the row shows 15.
        val highestKnown = if (countFromApi > countFromList) countFromApi else countFromList
        val emptyList = hasLoadedInitial && commentsAdapter.items.isEmpty()

        val alreadyBound = moreButtonAdapter.visible
        // Negative counts are clamped to 0.
        moreButtonAdapter.hiddenCount = if (highestKnown < 0) 0 else highestKnown
        // The empty divider shows only after a load finished with no comments.
        moreButtonAdapter.showDivider = emptyList
        moreButtonAdapter.visible = true
        // alreadyBound was read before visible was set, so the first call notifies an insert at 0
        // and later calls only rebind it. Notifying an insert twice would give RecyclerView a
        // count that disagrees with the adapter.
        if (alreadyBound) {
            moreButtonAdapter.notifyItemChanged(0)
        } else {
            moreButtonAdapter.notifyItemInserted(0)
        }
    }

    fun loadMoreReplies(rootId: Int) {
        // A root that is already expanded is skipped, which also stops repeat taps while its
        // request runs.
        if (commentsAdapter.expandedIds.contains(rootId)) return
        val root = commentsAdapter.findComment(rootId) ?: return
        // Replies already shown become the offset for the next fetch.
        val offset = root.replies.size
        // A root with no recorded page starts at page 1; a root recorded at page 2 asks for page
        // 3.
        val nextPage = (replyPagesByRoot[rootId] ?: 0) + 1
        // The root is marked expanded before the request starts, so the guard above holds during
        // the request.
        commentsAdapter.setExpanded(rootId, true)
        lifecycleScope.launch {
            loadCommentPage(this@DynamicCommentsActivity, rootId, nextPage, offset)
        }
    }

    fun sendComment() {
        // Null text becomes an empty string, and surrounding whitespace is removed before sending.
        val text = commentInput.text?.toString()?.trim() ?: ""
        // Blank input or a send already in flight returns without any change.
        if (text.isEmpty() || isSubmitting) return
        isSubmitting = true
        // Now that isSubmitting is true, this call disables the send button.
        updateSendButton()
        // The reply target is captured before the coroutine starts, so changing it mid-request
        // does not redirect the comment.
        val targetParent = replyParentComment
        lifecycleScope.launch {
            submitComment(text, targetParent)
        }
    }

    fun setReplyTarget(target: DynamicCommentModel?) {
        replyParentComment = target
        // With no target, or an author name that is only spaces, this yields an empty name and the
        // generic hint.
        val authorName = target?.authorName.orEmpty().trim()
        commentInput.hint = if (target != null && authorName.isNotEmpty()) {
            getString(R.string.dynamic_comment_reply_hint, authorName)
        } else {
            getString(R.string.dynamic_comment_hint)
        }
    }

    fun updateSendButton() {
        // Focus alone counts as content, so the send button replaces the post actions as soon as
        // the field is focused, even while it is empty.
        val hasContent = commentInput.hasFocus() || !commentInput.text.isNullOrBlank()
        sendButton.visibility = if (hasContent) View.VISIBLE else View.GONE
        postActions.visibility = if (hasContent) View.GONE else View.VISIBLE
        // The button is visible but disabled while a send runs or the text is blank.
        sendButton.isEnabled = !isSubmitting && !commentInput.text.isNullOrBlank()
    }

    // ----------------------------------------------------------------------
    // Comment actions (menu)
    // ----------------------------------------------------------------------
    fun showCommentMenu(comment: DynamicCommentModel) {
        val items = mutableListOf<Action>()
        val post = currentPost

        // Reply needs a bound post and a positive comment id.
        if (post != null && comment.id > 0) {
            items.add(
                Action(
                    getString(R.string.dynamic_comment_reply),
                    R.drawable.ic_comment,
                    onClick = CommentMenuAction(this, comment, 0),
                )
            )
        }

        // Copy is offered only for comments with non-blank text.
        val hasText = !comment.content.isNullOrBlank()
        if (hasText) {
            items.add(
                Action(
                    getString(R.string.common_copy_text),
                    R.drawable.ic_csv,
                    onClick = CommentMenuAction(this, comment, 1),
                )
            )
        }

        val isAuthor = comment.authorUserId == currentUserId
        // Delete needs a signed-in viewer who wrote the comment or the post; viewer 5 on post by 5
        // sees delete on a comment by 9.
        val isPostAuthor = post != null &&
            currentUserId > 0 &&
            (isAuthor || currentUserId == post.authorUserId)
        if (isPostAuthor) {
            items.add(
                Action(
                    getString(R.string.common_delete),
                    R.drawable.ic_delete,
                    destructive = true,
                    onClick = CommentMenuAction(comment, this),
                )
            )
        }

        // Report is offered for other users' comments with a positive author id; a viewer with id
        // 0 can report but never delete.
        if (!isAuthor && comment.authorUserId > 0) {
            items.add(
                Action(
                    getString(R.string.dynamic_comment_report),
                    R.drawable.ic_error,
                    destructive = true,
                    onClick = CommentMenuAction(this, comment, 3),
                )
            )
        }

        showActionSheet(this, items, null, null)
    }

    fun showKeyboard() {
        commentInput.requestFocus()
        // Focus is requested first so the IME attaches to commentInput when it is shown.
        WindowInsetsControllerCompat(window, commentInput)
            .show(WindowInsetsCompat.Type.ime())
    }

    fun bindPostCard(post: DynamicPostModel) {
        currentPost = post
        postAdapter.updateItems(listOf(post))
        findViewById<View>(R.id.empty_hint).visibility = View.GONE
        // The more button stays INVISIBLE when the author id is not positive.
        postMoreButton.visibility = if (post.authorUserId > 0) View.VISIBLE else View.INVISIBLE

        postLikeCount.text = PathParser.formatCompactCount(post.likeCount)
        // Liked posts show ic_star with the tint removed, so the drawable's own colours appear;
        // unliked posts use ic_message tinted textPrimary.
        if (post.isLikedByViewer) {
            postLikeIcon.setImageResource(R.drawable.ic_star)
            postLikeIcon.imageTintList = null
        } else {
            postLikeIcon.setImageResource(R.drawable.ic_message)
            postLikeIcon.imageTintList = ContextCompat.getColorStateList(this, R.color.textPrimary)
        }

        updateLoadMoreState()
        // The cache is refreshed each time a post is bound, together with the comments loaded so
        // far.
        PostCache.put(post, comments = commentsAdapter.items.toList())
    }

    // ----------------------------------------------------------------------
    // Smart focus clearing
    // ----------------------------------------------------------------------
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked. The isInitialized test blocks touches that arrive before
        // onCreate has set the lateinit views, because commentInput is assigned before
        // commentsAdapter.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && ::commentsAdapter.isInitialized && commentInput.hasFocus()) {
            // Raw screen coordinates match both getGlobalVisibleRect and getLocationOnScreen.
            val x = ev.rawX.toInt()
            val y = ev.rawY.toInt()

            val composerHit = findViewById<View>(R.id.composer)?.let { isHit(it, x, y) } ?: false
            val recyclerHit = recyclerView.let { isHit(it, x, y) }
            val tappedComment = if (recyclerHit) {
                // findChildViewUnder expects coordinates inside the RecyclerView; a raw y of 900
                // with the list's top at 200 becomes 700.
                val child = recyclerView.findChildViewUnder(
                    (x - recyclerView.locationOnScreen(0)).toFloat(),
                    (y - recyclerView.locationOnScreen(1)).toFloat()
                )
                // The post card and the count row are not CommentViewHolders, so a tap on them
                // gives null and counts as a tap outside the comments.
                val holder = child?.let { recyclerView.getChildViewHolder(it) } as? CommentViewHolder
                holder?.comment
            } else {
                null
            }

            // 点在输入区之外、且不是点在他人的评论上时收起键盘
            if (!composerHit && (tappedComment == null || tappedComment.authorUserId == currentUserId)) {
                postThrottledWindowUpdate(window, commentInput, true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isHit(view: View, x: Int, y: Int): Boolean {
        // Views that are not shown never count as hit.
        if (!view.isShown) return false
        val r = Rect()
        // getGlobalVisibleRect returns false when the view is fully clipped off screen.
        if (!view.getGlobalVisibleRect(r)) return false
        return r.contains(x, y)
    }

    // ----------------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_comments)

        postId = intent.getIntExtra(EXTRA_POST_ID, 0)
        // A missing user id becomes 0, which the menu checks treat as no signed-in user.
        currentUserId = UserSession2.getUserId(this) ?: 0
        repository = MultiTypeDispatcher(this, 24)
        apiService = ApiClient.initRetrofit(this).create(ProfileApi::class.java)
        editOnceStore = TaggedHolder(this, 24)

        recyclerView = findViewById(R.id.recycler_view)
        commentInput = findViewById(R.id.comment_input)
        sendButton = findViewById(R.id.send_button)
        postActions = findViewById(R.id.post_actions)
        postLikeIcon = findViewById(R.id.post_like_icon)
        postLikeCount = findViewById(R.id.post_like_count)
        postMoreButton = findViewById(R.id.post_more)

        val insetRoot = findViewById<View>(R.id.inset_root)
        val composerRoot = findViewById<View>(R.id.composer)
        // The top padding is read once, before any insets are applied, and passed to the insets
        // listener as its base.
        val initialTopPad = insetRoot.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(insetRoot, CommentInsetsListener(initialTopPad, composerRoot))

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        postAdapter = FeedLoader(currentUserId, postActionListener, DisplayMode.DETAIL)
        commentsAdapter = CommentsAdapter(
            CommentItemCallback(this, 0),
            CommentActionHandler(this, 0),
            CommentItemCallback(this, 1),
            CommentActionHandler(this, 1),
            CommentActionHandler(this, 2),
            CommentItemCallback(this, 2),
        )
        // The adapter order sets the positions: post card at 0, then the count row, then the
        // comments.
        val adapter = ConcatAdapter(postAdapter, moreButtonAdapter, commentsAdapter)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(TableScrollListener(this, 10))

        // 下拉刷新
        val entryView = findViewById<View>(R.id.pull_entry)
        val refreshLayout = findViewById<PullRefreshLayout>(R.id.pull_refresh)
        val indicatorView = findViewById<View>(R.id.pull_indicator)
        // The pull moves entryView down by its top padding (ViewActionHandler kind 29); a release
        // past the trigger reloads the first page (ScrollStateCallback 0).
        val topScrollDetector = ScrollStateCallback(this, 1)
        val applyPull = ViewActionHandler(entryView, 29)
        val reloadFirstPage = ScrollStateCallback(this, 0)
        // The three lambdas supply the at-top check, the pull offset, and the release action to
        // the refresh layout.
        pullRefreshController = setupPullRefresh(
            refreshLayout,
            entryView,
            indicatorView,
            { topScrollDetector() as Boolean },
            { offset -> applyPull(offset) },
            { reloadFirstPage() },
            RefreshConfig(maxPullDistance = 48f, refreshingHoldDistance = 34f, nudgeStart = 38f, nudgeEnd = 38f),
        )
        findViewById<View>(R.id.back_button).setOnClickListener(CommentsClickListener(this, 0))
        postMoreButton.setOnClickListener(CommentsClickListener(this, 1))
        findViewById<View>(R.id.btn_post_reply)
            .setOnClickListener(CommentsClickListener(this, 3))
        findViewById<View>(R.id.btn_post_like)
            .setOnClickListener(CommentsClickListener(this, 2))
        commentInput.setOnFocusChangeListener(FocusChangeDispatcher(this, 6))
        commentInput.addTextChangedListener(DispatchingTextWatcher(this, 18))
        sendButton.setOnClickListener { sendComment() }
        commentInput.setOnEditorActionListener(EditorActionHandler(this, 7))

        lifecycleScope.launch {
            repeatOnStart(this@DynamicCommentsActivity)
        }

        // 缓存未过期（120 秒内）时先展示缓存的帖子，缓存中有评论时也一并先展示。
        val cached = PostCache.cache[postId]?.takeIf { entry ->
            System.currentTimeMillis() - entry.cachedAtMillis <= POST_CACHE_TTL
        }.also { entry ->
            if (entry == null && PostCache.cache.containsKey(postId)) {
                PostCache.cache.remove(postId)
            }
        }
        // Cached comments set hasLoadedInitial, so the count row can show the empty state right
        // away.
        if (cached != null) {
            bindPostCard(cached.post)
            if (cached.comments.isNotEmpty()) {
                commentsAdapter.setComments(cached.comments)
                hasLoadedInitial = true
                updateLoadMoreState()
            }
        }

        // The loading view is shown only when nothing was cached; otherwise the cached post stays
        // visible while loadDynamic runs.
        val isPostBootstrap = cached == null
        val loadingView: View = findViewById(R.id.loading_view)
        if (isPostBootstrap) {
            loadingView.visibility = View.VISIBLE
        }

        // Runs even after a cache hit, so fresh data follows the cached display.
        lifecycleScope.launch {
            loadDynamic(this@DynamicCommentsActivity, loadingView)
        }

        if (intent.getBooleanExtra(EXTRA_FOCUS_COMMENT, false)) {
            commentInput.requestFocus()
            // The scroll is posted so that it runs after the list has been laid out.
            commentInput.post { recyclerView.scrollToPosition(DEFAULT_INDEX) }
        }
    }

    companion object {
        const val EXTRA_POST_ID = "extra_post_id"
        const val EXTRA_FOCUS_COMMENT = "extra_focus_comment"

        const val DEFAULT_INDEX: Int = 0

        /**
         * 120 000 ms, that is 120 s.
         */
        private const val POST_CACHE_TTL = 120_000L
    }
}

/**
 * Axis 0 gives the view's screen x and axis 1 its screen y; each call queries the screen location
 * again.
 */
private fun View.locationOnScreen(axis: Int): Int {
    val loc = IntArray(2)
    getLocationOnScreen(loc)
    return loc[axis]
}
