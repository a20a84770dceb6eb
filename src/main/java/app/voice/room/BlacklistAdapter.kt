package app.voice.room

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ArchiveMember
import android.widget.ImageView
import app.binding.LayoutBinding
import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaItemLambda
import app.caldelia.CaldeLiaNameStyleItem
import app.caldelia.StyleViewHolder
import app.ui.window.AgencyRowBinder
import itemviews.NameStyleCardBinding
import app.callbacks2.LambdaDispatcher
import app.levels2.LevelsType
import com.google.android.material.card.MaterialCardView
import app.coroutine.CpCatalogItemModel
import app.globalrank.async.LoadMoreScrollListener
import app.shop.ActionViewHolder
import app.profile.relations.RelationItemClickListener
import app.vip.center.ActionDispatcher2
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import notices.MomentNotice
import section.NoticeViewHolder

/**
 * One adapter serving several lists, chosen by [kind]:
 * - [FOOTER]: the chat list's load-more footer (ChatListFragment puts it after the conversations): no row while
 *   [ArchiveMember.HIDDEN], a spinner while a page loads, a retry row after a failed page; tapping it calls [onRetry].
 * - [WINDOWS]: the global rank screen's windows pager (a page per window, [findPage]).
 * - [NOTICES]: a moments notices tab's rows ([submitList], [activity] read by NoticeViewHolder).
 * - [CP_GRID]: the CP shop's cards ([items], [submitItems]).
 * - [BUBBLES]: the look screen's bubble grid ([bubbles], submitList of bubbles).
 * - [NAME_STYLES]: the look screen's name style grid ([nameStyles], submitNameStyles); a card's tap goes to the tab's
 *   [CaldeLiaItemLambda].
 * - [LEVELS], [LEVEL_BADGES]: the levels screen's two lists (empty: nothing hands them rows yet; the footer arm shows none).
 */
class BlacklistAdapter private constructor(
    /** Whose list this is: [FOOTER], [WINDOWS] or [NOTICES]. */
    val kind: Int,
    private val onRetry: () -> Any?,
    /** The screen that owns the list (the rank or notices screen; null for the footer). */
    val activity: Any?,
    /** The CP cards' buy and send handler (CP_GRID). */
    private val onAction: ActionDispatcher2? = null,
    /** A bubble card's tap (BUBBLES). */
    private val onUse: ((CaldeLiaBubbleItem) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(onRetry: () -> Any?) : this(FOOTER, onRetry, null)

    /** The global rank screen's windows pager: one page per `windowKeys` entry, its list the window's adapters. */
    constructor(activity: GlobalRankActivity) : this(WINDOWS, {}, activity)

    /** A moments notices tab's list; rows come through [submitList]. */
    constructor(activity: MomentNoticesActivity) : this(NOTICES, {}, activity)

    /** The look screen's bubble grid (the caldelia tabs): a card tap hands its item to [onUse]. */
    constructor(onUse: (CaldeLiaBubbleItem) -> Unit) : this(BUBBLES, {}, null, null, onUse)

    /** The look screen's name style grid: [onStyleUse] gets a tapped card's style. */
    constructor(onStyleUse: CaldeLiaItemLambda) : this(NAME_STYLES, {}, onStyleUse)

    /**
     * The CP shop grid (CpFragment): each card's buy and send buttons hand the item and the
     * shop action to [onAction] (RelationItemClickListener). The char only tells this constructor apart.
     */
    constructor(onAction: ActionDispatcher2, marker: Char) : this(CP_GRID, {}, null, onAction)

    /** The levels screen's rows (LEVELS); [activity] is the row tap (LambdaDispatcher 10). No rows are handed in yet. */
    constructor(onRow: LambdaDispatcher) : this(LEVELS, {}, onRow)

    /** The levels screen's badge tiers of one ladder (LEVEL_BADGES); [activity] is the ladder. No tiers are handed in yet. */
    constructor(ladder: LevelsType) : this(LEVEL_BADGES, {}, ladder)

    var state: ArchiveMember = ArchiveMember.HIDDEN
        private set

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val progress: ProgressBar = view.findViewById(R.id.load_state_progress)
        val retry: TextView = view.findViewById(R.id.load_state_retry)
    }

    fun setLoadState(newState: ArchiveMember) {
        if (newState == state) return
        val shown = state != ArchiveMember.HIDDEN
        state = newState
        when {
            newState == ArchiveMember.HIDDEN -> notifyItemRemoved(0)
            shown -> notifyItemChanged(0)
            else -> notifyItemInserted(0)
        }
    }

    /** A window page of the rank pager: its list and the empty view the screen shows or hides. */
    class WindowPage(view: View) : RecyclerView.ViewHolder(view) {
        val list: RecyclerView = view.findViewById(R.id.global_rank_window_list)
        val emptyView: TextView = view.findViewById(R.id.global_rank_window_empty)
        var window: String? = null
    }

    /** The rank pager's pages now bound, by window key. */
    private val pages = HashMap<String, WindowPage>()

    /** The notices shown (NOTICES). */
    var notices: List<MomentNotice> = emptyList()
        private set

    /** The created page of [window], or null while the pager has not bound it. */
    fun findPage(window: String): WindowPage? = pages[window]

    /** The CP cards shown (CP_GRID). */
    var items: List<CpCatalogItemModel> = emptyList()
        private set

    fun submitItems(list: List<CpCatalogItemModel>) {
        items = list
        notifyDataSetChanged()
    }

    /** The bubbles shown (BUBBLES). */
    var bubbles: List<CaldeLiaBubbleItem> = emptyList()
        private set

    @JvmName("submitBubbles")
    fun submitList(items: List<CaldeLiaBubbleItem>) {
        bubbles = items
        notifyDataSetChanged()
    }

    /** The name styles shown (NAME_STYLES). */
    var nameStyles: List<CaldeLiaNameStyleItem> = emptyList()
        private set

    fun submitNameStyles(items: List<CaldeLiaNameStyleItem>) {
        nameStyles = items
        notifyDataSetChanged()
    }

    /** A bubble card: its picture and name; the selected one is outlined, one not owned and active is dimmed. */
    class BubbleCard(view: View) : RecyclerView.ViewHolder(view) {
        val card = view as MaterialCardView
        val image: ImageView = view.findViewById(R.id.caldelia_bubble_image)
        val name: TextView = view.findViewById(R.id.caldelia_bubble_name)
    }

    fun submitList(items: List<MomentNotice>) {
        notices = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = when (kind) {
        WINDOWS -> (activity as GlobalRankActivity).windowKeys.size
        NOTICES -> notices.size
        CP_GRID -> items.size
        BUBBLES -> bubbles.size
        NAME_STYLES -> nameStyles.size
        else -> if (state == ArchiveMember.HIDDEN) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (kind) {
            WINDOWS -> WindowPage(inflater.inflate(R.layout.item_global_rank_window, parent, false))
            NOTICES -> NoticeViewHolder(this, inflater.inflate(R.layout.item_moment_notice, parent, false))
            CP_GRID -> ActionViewHolder(LayoutBinding.inflate(inflater, parent), onAction!!)
            BUBBLES -> BubbleCard(inflater.inflate(R.layout.item_caldelia_bubble, parent, false))
            NAME_STYLES -> StyleViewHolder(NameStyleCardBinding.inflate(inflater, parent), activity as CaldeLiaItemLambda)
            else -> Holder(inflater.inflate(R.layout.item_chat_list_load_state, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            WINDOWS -> bindWindow(holder as WindowPage, position)
            NOTICES -> bindNotice(holder as NoticeViewHolder, notices[position])
            CP_GRID -> bindCard(holder as ActionViewHolder, items[position])
            BUBBLES -> bindBubble(holder as BubbleCard, bubbles[position])
            NAME_STYLES -> bindNameStyle(holder as StyleViewHolder, nameStyles[position])
            else -> bindFooter(holder as Holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is WindowPage) holder.window?.let { if (pages[it] === holder) pages.remove(it) }
    }

    /**
     * Puts the window's podium and users list in the page; a board that arrived before the page
     * existed (the screen parks it as pending) is bound now.
     */
    private fun bindWindow(page: WindowPage, position: Int) {
        val screen = activity as GlobalRankActivity
        val window = screen.windowKeys[position]
        page.window?.let { if (pages[it] === page) pages.remove(it) }
        page.window = window
        pages[window] = page
        val state = screen.windowState(window)
        if (page.list.layoutManager == null) page.list.layoutManager = LinearLayoutManager(page.itemView.context)
        page.list.adapter = state.concatAdapter
        page.list.clearOnScrollListeners()
        page.list.addOnScrollListener(LoadMoreScrollListener(screen, 0, window))
        page.emptyView.visibility = View.GONE
        val pending = state.pendingDto ?: return
        state.pendingDto = null
        state.nextPage = state.pendingNextPage
        state.hasMore = state.pendingHasMore
        screen.bindLeaderboard(pending, window, state.pendingCreatedAtMs)
    }

    /** One notice: the actor's avatar and name, the comment (or the post's excerpt), its time and the post's thumbnail. */
    private fun bindNotice(holder: NoticeViewHolder, notice: MomentNotice) {
        holder.currentNotice = notice
        val context = holder.itemView.context
        holder.titleView.text = notice.actorName
        holder.contentView.text = notice.comment ?: notice.postExcerpt
        holder.timeView.text = DateUtils.getRelativeTimeSpanString(notice.createdAtSeconds * 1000L)
        holder.rowView.isActivated = notice.isUnread
        Glide.with(holder.avatarView).load(notice.actorAvatarUrl).circleCrop().into(holder.avatarView)
        holder.thumbView.visibility = if (notice.postThumbnailUrl == null) View.GONE else View.VISIBLE
        if (notice.postThumbnailUrl != null) Glide.with(context).load(notice.postThumbnailUrl).centerCrop().into(holder.thumbView)
        holder.badgeView.visibility = View.GONE
        holder.countView.visibility = View.GONE
        holder.actionView.visibility = View.GONE
        holder.menuView.visibility = View.GONE
    }

    /** One CP item: its image (or icon), title and diamond price; buy and send go to the holder's handler. */
    private fun bindCard(holder: ActionViewHolder, item: CpCatalogItemModel) {
        val binding = holder.binding
        Glide.with(binding.image).load(item.imageUrl.ifBlank { item.iconUrl }).into(binding.image)
        binding.title.text = item.title
        binding.price.text = item.priceDiamonds.toString()
        binding.buyButton.setOnClickListener(RelationItemClickListener(holder, item, false))
        binding.sendButton.setOnClickListener(RelationItemClickListener(holder, item, true))
    }

    private fun bindBubble(holder: BubbleCard, item: CaldeLiaBubbleItem) {
        Glide.with(holder.image).load(item.bubbleImg ?: item.coverImg).fitCenter().into(holder.image)
        holder.name.text = item.name
        holder.card.strokeWidth = if (item.isSelected) (2 * holder.itemView.resources.displayMetrics.density).toInt() else 0
        holder.itemView.alpha = if (item.isOwnedActive) 1f else 0.5f
        holder.itemView.setOnClickListener { onUse?.invoke(item) }
    }

    /** The preview text drawn in the style; the worn card is outlined, one not owned and active is dimmed. */
    private fun bindNameStyle(holder: StyleViewHolder, item: CaldeLiaNameStyleItem) {
        val binding = holder.binding
        binding.preview.text = item.previewText
        AgencyRowBinder.applyNameStyle(binding.preview, item.style, null, binding.name.currentTextColor, Long.MAX_VALUE)
        binding.name.text = item.name
        binding.card.strokeWidth = if (item.isSelected) (2 * holder.itemView.resources.displayMetrics.density).toInt() else 0
        holder.itemView.alpha = if (item.isOwnedActive) 1f else 0.5f
        holder.itemView.setOnClickListener { holder.onUse(item) }
    }

    private fun bindFooter(holder: Holder) {
        val failed = state == ArchiveMember.FAILED
        holder.progress.visibility = if (state == ArchiveMember.LOADING) View.VISIBLE else View.GONE
        holder.retry.visibility = if (failed) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(if (failed) View.OnClickListener { onRetry() } else null)
    }

    companion object {
        const val FOOTER = 0
        const val WINDOWS = 1
        const val NOTICES = 2
        const val CP_GRID = 3
        const val BUBBLES = 4
        const val LEVELS = 5
        const val LEVEL_BADGES = 6
        const val NAME_STYLES = 7
    }
}
