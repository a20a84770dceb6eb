/*
 * A RecyclerView adapter whose every override branches on kind, using target as the object that
 * kind reads from. Kind 0 joins several child adapters through a ChatScreenRefs controller. Each
 * outer position becomes a wrapper and a local position, and attach, detach, recycle and window
 * events are forwarded to the child that owns the holder. Kinds 1 and 4 to 7 bind avatar pager
 * items, tab pages, chat home pages or room cards read from their target. For kind 0,
 * onBindViewHolder must record a holder in wrapperMap before the recycle, failed-recycle and
 * window callbacks can find its child adapter.
 */
package app.adapter2

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audience.RecyclerItemHolder
import app.call.host.CallAvatarViewHolder
import app.callbacks2.LambdaDispatcher
import app.callbacks3.PaintFactory
import app.chat2.ActionDispatcher
import app.chat2.AreaLimitedSampleStrategy
import app.chat2.ChatController
import app.chat2.ChatItemDecoration
import app.chat2.ChatListViewHolder
import app.chat2.ChatMode
import app.chat2.ChatSpanSizeLookup
import app.chat2.DispatchClickListener
import app.chat2.FeedFragment
import app.chat2.GridSpacingDecoration
import app.chat2.HomeRoomCache2
import app.chat2.ListPageViewHolder
import app.chat2.PageViewHolder
import app.chat2.ShadowDrawable
import app.chat2.SwitchModeAction
import app.checks.ArgumentChecks
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.dispatch3.DispatchAction
import app.globalrank.async.LoadMoreScrollListener
import app.imageviewer.ViewerCallback
import app.imageviewer.ZoomableImageHolder
import app.media.edit.SwitchLambda
import app.profile.ui.ImageHolder
import app.recharge.agency.LedgerActionListener
import app.roomimage.loadRoomImage
import app.text.stripInvisibleChars
import app.util3.AppUtils
import app.util4.applyImageFormatOptions
import app.util4.loadImage
import app.voice.profile.ActionInvoker
import app.voice.room.EmojiAdapter
import app.voice.room.GiftAdapter
import com.bumptech.glide.Glide
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.core.network.model.CallUserCardDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.ui.ContinuousMarqueeTextView
import com.solvifen.app.feature.call.CallMatchActivity
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import java.lang.ref.WeakReference
import kotlin.jvm.functions.Function0
import section.TabViewHolder

/**
 * The roles of another version that shared [CompositeAdapter]'s kinds (0, 1, 4-7): kind 0 is a copy of
 * RecyclerView's ConcatAdapter over its controller (ChatScreenRefs, AdapterItem: another version's names),
 * the others the pagers and grids of the call match cards, the feed, the chat home
 * pages and two room lists of another version (CallMatchActivity, FeedFragment, ChatController, EmojiAdapter
 * as a room list … stand in no file or lack these members). No file constructs CompositeAdapter with these
 * kinds (UserHomeActivity builds kind 2, MomentNoticesActivity kind 3, MomentImageViewerActivity kind 8). Kept out of the build, under its
 * own name so the two never meet.
 */
class CompositeAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects the branch each override takes. The constructors shown set it to 0. Any kind other
     * than 0, 1 or 4 to 7 throws in onCreateViewHolder, has a count of 0, and otherwise falls
     * through to RecyclerView.Adapter's defaults.
     */
    @JvmField
    var kind: Int

    /**
     * The state each kind casts to. For kind 0 it is the ChatScreenRefs built in the constructor.
     * For the other kinds it is the activity, fragment, controller or room adapter whose data is
     * bound.
     */
    @JvmField
    val target: Any

    /**
     * Same as the main constructor with ChatItemType.DEFAULT as the controller's configuration.
     */
    constructor(adapters: Array<RecyclerView.Adapter<RecyclerView.ViewHolder>>) : this(ChatItemType.DEFAULT, adapters)

    /**
     * Wraps the given adapters in array order, so the first adapter's items take the lowest outer
     * positions.
     */
    constructor(config: ChatItemType, adapters: Array<RecyclerView.Adapter<RecyclerView.ViewHolder>>) : super() {
        kind = 0
        val list = adapters.asList()
        target = ChatScreenRefs(this, config)
        for (adapter in list) {
            val controller = target as ChatScreenRefs
            val wrappers = controller.wrappers
            val index = wrappers.size
            if (index < 0 || index > wrappers.size) {
                throw IndexOutOfBoundsException("Index must be between 0 and " + wrappers.size + ". Given:" + index)
            }
            // When the stable id mode is anything other than 1, every child must report stable
            // ids, enforced through ArgumentChecks.checkArgument. In mode 1 a child's own stable
            // ids only produce a warning and are not used.
            if (controller.stableIdMode != 1) {
                ArgumentChecks.checkArgument(
                    "All sub adapters must have stable ids when stable id mode is ISOLATED_STABLE_IDS or SHARED_STABLE_IDS",
                    adapter.hasStableIds()
                )
            } else if (adapter.hasStableIds()) {
                Log.w(
                    "ConcatAdapter",
                    "Stable ids in the adapter will be ignored as the ConcatAdapter is configured not to have stable ids"
                )
            }
            // Each adapter is wrapped only once.
            if (wrappers.any { it.adapter === adapter }) {
                // The duplicate is skipped before it is attached or counted, so its items are
                // never inserted twice.
                continue
            }
            // The wrapper shares the controller's loadStatus, which onCreateViewHolder later uses
            // to find a wrapper by view type, and the current idStorage value.
            val wrapper = AdapterItem(adapter, controller, controller.loadStatus, controller.idStorage.value)
            // index equals the list size here, so the wrapper is appended after all earlier ones.
            wrappers.add(index, wrapper)
            // Tells the new child about every RecyclerView the controller still references, since
            // it joins after those attachments. Cleared references are passed over.
            for (reference in controller.recyclerViews) {
                val view = reference.get()
                if (view != null) {
                    adapter.onAttachedToRecyclerView(view)
                }
            }
            // Announces the child's items at its offset. For example, if the first child holds 3
            // items and this one holds 5, then offsetOf gives 3 and positions 3 to 7 are inserted.
            if (wrapper.itemCount > 0) {
                val offset = controller.offsetOf(wrapper)
                val count = wrapper.itemCount
                (controller.owner as CompositeAdapter2).notifyItemRangeInserted(offset, count)
            }
            controller.onAdaptersChanged()
        }
        // Applied once, after all children are in place, matching the mode checked for each child
        // above.
        setHasStableIds((target as ChatScreenRefs).stableIdMode != 1)
    }

    /**
     * For kind 0, the holder's outer position is turned into its child's local position by
     * subtracting the wrapper's offset. For example, position 7 with offset 3 gives local 4, which
     * must be below the child's count. The child is then asked in turn, so nested adapters resolve
     * further. A holder not bound through this adapter gives -1.
     */
    override fun findRelativeAdapterPositionIn(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, holder: RecyclerView.ViewHolder, localPosition: Int): Int = when (kind) {
        0 -> {
            val controller = target as ChatScreenRefs
            val wrapper = controller.wrapperMap[holder]
            if (wrapper == null) {
                -1
            } else {
                val local = localPosition - controller.offsetOf(wrapper)
                val inner = wrapper.adapter
                val count = inner.getItemCount()
                if (local < 0 || local >= count) {
                    throw IllegalStateException(
                        "Detected inconsistent adapter updates. The" + " local position of the view holder maps to " + local + " which is out of bounds for the adapter with size " + count + "." +
                                "Make sure to immediately call notify methods in your adapter when you change the backing dataviewHolder:" + holder + "adapter:" + adapter
                    )
                }
                inner.findRelativeAdapterPositionIn(adapter, holder, local)
            }
        }
        else -> super.findRelativeAdapterPositionIn(adapter, holder, localPosition)
    }

    /**
     * Kind 0 sums the children's counts, so the total changes whenever a wrapper's itemCount
     * changes. Kinds 4 and 5 always show three pages.
     */
    override fun getItemCount(): Int = when (kind) {
        0 -> {
            var total = 0
            for (wrapper in (target as ChatScreenRefs).wrappers) {
                total += wrapper.itemCount
            }
            total
        }
        1 -> {
            // Several cards are repeated; positions wrap around in onBindViewHolder.
            val size = (target as CallMatchActivity).cards.size
            // With more than one card the pager gets 1000 copies of the list. For example, 4 cards
            // give 4000 items, and position 2005 binds card 1 because 2005 % 4 = 1. A single card,
            // or none, is shown as is.
            if (size > 1) size * 1000 else size
        }
        4 -> 3
        5 -> 3
        6 -> (target as GiftAdapter).state.size
        7 -> (target as EmojiAdapter).source.size
        else -> 0
    }

    override fun getItemId(position: Int): Long = when (kind) {
        0 -> {
            val controller = target as ChatScreenRefs
            // obtainPosition resolves the outer position to a slot holding the owning wrapper and
            // the local position.
            val slot = controller.obtainPosition(position)
            val wrapper = slot.wrapper as AdapterItem
            val local = slot.position
            val itemId = wrapper.adapter.getItemId(local)
            // The slot is emptied and stored as controller.spare only after its wrapper and
            // position have been read. Clearing it first would lose the lookup.
            slot.inUse = false
            slot.wrapper = null
            slot.position = -1
            controller.spare = slot
            itemId
        }
        // Kind 5's three pages use their position as a stable id.
        5 -> position.toLong()
        else -> super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int = when (kind) {
        0 -> {
            val controller = target as ChatScreenRefs
            val slot = controller.obtainPosition(position)
            val wrapper = slot.wrapper as AdapterItem
            val local = slot.position
            val innerType = wrapper.adapter.getItemViewType(local)
            // The wrapper's codec maps the child's view type into the outer type space.
            // onCreateViewHolder reverses this with toInnerViewType, so the two mappings must stay
            // consistent.
            val outerType = wrapper.codec.toOuterViewType(innerType)
            slot.inUse = false
            slot.wrapper = null
            slot.position = -1
            controller.spare = slot
            outerType
        }
        // Page 0 gets type 0, which onCreateViewHolder inflates as a ListPageViewHolder. Pages 1
        // and 2 get type 1, which becomes a PageViewHolder.
        5 -> if (position == 0) 0 else 1
        else -> super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(view: RecyclerView) {
        when (kind) {
            0 -> {
                val controller = target as ChatScreenRefs
                val references = controller.recyclerViews
                // A view already referenced returns early, so the children are not told twice
                // about the same RecyclerView.
                if (references.any { it.get() == view }) {
                    return
                }
                // Held weakly so this adapter does not keep a detached RecyclerView alive.
                // onDetachedFromRecyclerView prunes cleared references.
                references.add(WeakReference(view))
                for (wrapper in controller.wrappers) {
                    wrapper.adapter.onAttachedToRecyclerView(view)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val controller = target as ChatScreenRefs
                val slot = controller.obtainPosition(position)
                // Records which child bound this holder. onViewRecycled, onFailedToRecycleView and
                // findRelativeAdapterPositionIn look it up later, and the recycle paths throw if
                // the entry is missing.
                controller.wrapperMap[holder] = slot.wrapper as AdapterItem
                val wrapper = slot.wrapper as AdapterItem
                val local = slot.position
                // Uses the child's bindViewHolder with the local position, not the outer one.
                wrapper.adapter.bindViewHolder(holder, local)
                slot.inUse = false
                slot.wrapper = null
                slot.position = -1
                controller.spare = slot
            }
            1 -> {
                val avatarHolder = holder as CallAvatarViewHolder
                val cards = (target as CallMatchActivity).cards
                val card: CallUserCardDto = cards[position % cards.size]
                val avatarView = avatarHolder.avatarView
                var request = Glide.with(avatarView).load(card.avatar).optionalCenterCrop()
                request = request.applyImageFormatOptions(avatarView, card.avatar)
                request = request.u(2131231028)
                request = request.l(2131231028)
                request.into(avatarView)
            }
            4 -> {
                val listHolder = holder as ChatListViewHolder
                val fragment = target as FeedFragment
                // Each position maps to a tab whose state holds the page's adapter, refresh
                // controller and load flag. The state is pointed at this holder.
                val state = fragment.stateOf(FeedFragment.tabForPosition(position))
                state.holder = listHolder
                val list = listHolder.recyclerView
                // The layout manager is set only on a fresh list, and the adapter is swapped only
                // when different, so rebinding the same page keeps its scroll state.
                if (list.getLayoutManager() == null) {
                    list.setLayoutManager(LinearLayoutManager(listHolder.itemView.getContext()))
                }
                if (list.getAdapter() !== state.adapter) {
                    list.setAdapter(state.adapter)
                }
                // Any earlier pull-refresh controller is hidden before a new one replaces it for
                // this holder's views.
                state.refreshController?.scheduleHide()
                state.refreshController = setupPullRefresh(
                    listHolder.pullRefreshLayout,
                    listHolder.headerView,
                    listHolder.footerView,
                    LambdaDispatcher(listHolder, 29),
                    SwitchLambda(fragment, 9, state),
                    ActionInvoker(fragment, 14, state),
                    RefreshConfig(48.0f, 0.0f, 34.0f, 38.0f, 38.0f, 34)
                )
                listHolder.pullRefreshLayout.onHorizontalSwipe = null
                list.z0?.clear()
                list.k(LoadMoreScrollListener(state, 2, fragment))
                val tab = state.tab
                fragment.updateEmptyState(tab)
                // Only the page currently shown loads on first bind. hasLoadedOnce is set before
                // loadTab, so later binds of the same tab never repeat the initial load.
                if (!state.hasLoadedOnce && position == fragment.viewPager.currentItem) {
                    state.hasLoadedOnce = true
                    fragment.loadTab(tab, true)
                }
                // A refresh is scheduled on every bind while the fragment is ready and has nothing
                // pending.
                if (fragment.isReady() && !fragment.isPending()) {
                    fragment.scheduleRefresh()
                }
            }
            5 -> {
                val controller = target as ChatController
                if (holder is ListPageViewHolder) {
                    val pageHolder = holder
                    val paging = controller.pagingState
                    // The previous holder is kept so that the refresh controller below is rebuilt
                    // only when the page moved to a different holder.
                    val previous = paging.current
                    paging.current = pageHolder
                    val list = pageHolder.recyclerView
                    // The list setup runs once per fresh list: no item animator, a fixed item view
                    // cache of 6, and one ChatItemDecoration. This avoids adding the decoration
                    // again on every rebind.
                    if (list.getLayoutManager() == null) {
                        list.setLayoutManager(LinearLayoutManager(controller.requireContext()))
                        list.setHasFixedSize(true)
                        list.setItemViewCacheSize(6)
                        list.setItemAnimator(null)
                        list.setOverScrollMode(2)
                        list.i(ChatItemDecoration())
                    }
                    val concatAdapter = controller.myConcatAdapter
                    if (list.getAdapter() !== concatAdapter) {
                        list.setAdapter(concatAdapter)
                    }
                    // The refresh controller is rebuilt when the holder changed or none exists
                    // yet. Otherwise the existing one is kept.
                    if (previous !== pageHolder || paging.controller == null) {
                        // A failure while hiding the old controller is ignored, so the new one is
                        // still set up.
                        try {
                            paging.controller?.scheduleHide()
                        } catch (ignored: Exception) {
                        }
                        paging.pending = null
                        paging.controller = setupPullRefresh(
                            pageHolder.refreshLayout,
                            pageHolder.emptyView,
                            pageHolder.errorView,
                            ActionDispatcher(pageHolder, 1),
                            SwitchLambda(controller, 12, pageHolder),
                            ActionInvoker(controller, 15, pageHolder),
                            RefreshConfig(48.0f, 44.0f, 34.0f, 38.0f, 38.0f, 32)
                        )
                    }
                } else if (holder is PageViewHolder) {
                    val pageHolder = holder
                    // Position 2 is the newest page and position 1 the party page. Position 0
                    // never reaches here, since it is a ListPageViewHolder.
                    val mode = if (position == 2) ChatMode.NEWEST else ChatMode.PARTY
                    val state = controller.getTabState(mode)
                    val previous = state.holder
                    state.holder = pageHolder
                    val list = pageHolder.recyclerView
                    if (list.getLayoutManager() == null) {
                        // The party and newest pages use a two-column grid whose spans come from
                        // ChatSpanSizeLookup over the tab's state.
                        val layoutManager = GridLayoutManager(controller.requireContext(), 2)
                        layoutManager.a0 = ChatSpanSizeLookup(state, 0)
                        list.setLayoutManager(layoutManager)
                        list.setHasFixedSize(true)
                        list.setItemViewCacheSize(6)
                        list.setItemAnimator(null)
                        list.setOverScrollMode(2)
                        list.i(ChatItemDecoration())
                        list.i(GridSpacingDecoration())
                    }
                    // Only the party page draws its items into the list's padding.
                    list.setClipToPadding(mode != ChatMode.PARTY)
                    // The pages share one view pool, so item views recycled on one page can be
                    // reused on the other.
                    list.setRecycledViewPool(controller.sharedPool)
                    if (list.getAdapter() !== state.concatAdapter) {
                        list.setAdapter(state.concatAdapter)
                    }
                    if (previous !== pageHolder || state.loadState == null) {
                        try {
                            state.loadState?.scheduleHide()
                        } catch (ignored: Exception) {
                        }
                        // selectedId is reset whenever the refresh controller is rebuilt for a new
                        // holder.
                        state.selectedId = null
                        val party = ChatMode.PARTY
                        // The party page gets a smaller RefreshConfig. For example, its first
                        // value is 40 rather than 48.
                        state.loadState = setupPullRefresh(
                            pageHolder.refreshLayout,
                            pageHolder.progressView,
                            pageHolder.emptyView,
                            ActionDispatcher(pageHolder, 0),
                            SwitchLambda(state, 11, pageHolder),
                            SwitchModeAction(controller, mode, pageHolder, state),
                            RefreshConfig(
                                if (mode == party) 40.0f else 48.0f,
                                if (mode == party) 32.0f else 44.0f,
                                if (mode == party) 28.0f else 34.0f,
                                if (mode == party) 32.0f else 38.0f,
                                if (mode == party) 32.0f else 38.0f,
                                32
                            )
                        )
                    }
                }
            }
            6 -> {
                val roomAdapter = target as GiftAdapter
                val room: LantaRenDto = roomAdapter.state[position]
                val itemView = holder.itemView
                val resources = itemView.getResources()
                val cover = itemView.findViewById<View>(2131364788)
                (cover as ImageView).loadRoomImage(room, (252 * resources.getDisplayMetrics().density).toInt())
                val titleView: TextView = itemView.findViewById<ContinuousMarqueeTextView>(2131364789)
                val title = room.title
                val roomId = room.room_id
                var titleText = stripInvisibleChars(title)
                // A title that is empty after invisible characters are stripped is replaced by a
                // resource string formatted with the room id.
                if (titleText.length <= 0) {
                    titleText = resources.getString(2131889325, roomId.toString())
                }
                titleView.text = titleText
                val metaView = itemView.findViewById<TextView>(2131364786)
                // The room adapter's store is invoked as a function, and its numeric result is the
                // current time passed to formatRelativeTime.
                val now = ((roomAdapter.store as Function0<*>).invoke() as Number).toLong()
                val createdAt = room.created_at
                // A room without created_at shows an empty meta line rather than a relative time.
                val createdText = if (createdAt != null) {
                    resources.getString(2131888637, HomeRoomCache2.formatRelativeTime(resources, createdAt.toLong(), now))
                } else {
                    null
                }
                metaView.text = createdText ?: ""
                itemView.findViewById<TextView>(2131364787).text = HomeRoomCache2.formatAudience(room.current_audience)
                itemView.setOnClickListener(LedgerActionListener(roomAdapter, 29, room))
            }
            7 -> {
                val roomAdapter = target as EmojiAdapter
                val room = roomAdapter.source[position]
                val itemView = holder.itemView
                val resources = itemView.getResources()
                val cover = itemView.findViewById<View>(2131364012)
                (cover as ImageView).loadRoomImage(room.toLantaRen(), (136 * resources.getDisplayMetrics().density).toInt())
                var titleText = stripInvisibleChars(room.title)
                if (titleText.length <= 0) {
                    titleText = resources.getString(2131889325, room.roomId.toString())
                }
                itemView.findViewById<TextView>(2131364016).text = titleText
                val ownerName = stripInvisibleChars(room.ownerName)
                val ownerRow = itemView.findViewById<View>(2131364015)
                // Visibility 8 is View.GONE and 0 is View.VISIBLE. The owner row and the owner
                // avatar load are skipped for a blank owner name.
                ownerRow.setVisibility(if (ownerName.isBlank()) 8 else 0)
                itemView.findViewById<TextView>(2131364013).text = ownerName
                if (!ownerName.isBlank()) {
                    val ownerAvatar = itemView.findViewById<View>(2131364014)
                    (ownerAvatar as ImageView).loadImage(room.ownerAvatar, 2131230981)
                }
                itemView.findViewById<View>(2131364129).setVisibility(if (room.hasPassword) 0 else 8)
                val audience = room.audience ?: 0
                // The audience badge shows only for a count above 0, and a null count counts as 0.
                itemView.findViewById<View>(2131364011).setVisibility(if (audience > 0) 0 else 8)
                itemView.findViewById<TextView>(2131364010).text = HomeRoomCache2.formatAudience(audience)
                val audienceText = if (audience > 0) {
                    resources.getString(2131888243, HomeRoomCache2.formatAudience(audience))
                } else {
                    ""
                }
                // The content description joins the non-blank parts with commas. For example, a
                // room with no owner and no audience is described by its title alone.
                val parts = listOf(titleText, ownerName, audienceText).filter { !it.isBlank() }
                itemView.setContentDescription(parts.joinToString(", "))
                itemView.setOnClickListener(DispatchClickListener(roomAdapter, 0, room))
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val owner = target
        return when (kind) {
            0 -> {
                // The outer view type finds the wrapper whose codec produced it. The type is
                // mapped back before the child creates the holder.
                val wrapper = (owner as ChatScreenRefs).loadStatus.wrapperForType(viewType)
                val innerType = wrapper.codec.toInnerViewType(viewType)
                wrapper.adapter.onCreateViewHolder(group, innerType)
            }
            1 -> {
                val view = AdminAdapter.inflate(group, "parent", 2131558724, group, false)
                CallAvatarViewHolder(view)
            }
            4 -> {
                val view = AdminAdapter.inflate(group, "parent", 2131559037, group, false)
                ChatListViewHolder(view)
            }
            5 -> {
                val inflater = PaintFactory.inflaterOf(group, "parent")
                // viewType comes from getItemViewType's kind 5 branch, where type 0 is page 0.
                if (viewType == 0) {
                    val view = inflater.inflate(2131559047, group, false)
                    ListPageViewHolder(view)
                } else {
                    val view = inflater.inflate(2131559051, group, false)
                    PageViewHolder(view)
                }
            }
            6 -> {
                val view = AdminAdapter.inflate(group, "parent", 2131558796, group, false)
                view.setClipToOutline(true)
                RecyclerItemHolder(view)
            }
            7 -> {
                val view = AdminAdapter.inflate(group, "parent", 2131558797, group, false)
                view.setClipToOutline(true)
                // Only kind 7 cards carry the CARD_SHADOW_LARGE tag on top of the outline clipping
                // shared with kind 6.
                view.setTag(2131364687, ShadowDrawable.CARD_SHADOW_LARGE)
                RecyclerItemHolder(view)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun onDetachedFromRecyclerView(view: RecyclerView) {
        when (kind) {
            0 -> {
                val controller = target as ChatScreenRefs
                val references = controller.recyclerViews
                // Walks the list backwards so removeAt never shifts an index still to be visited.
                // Cleared references are dropped along the way, and the walk stops once the view
                // itself is removed.
                for (index in references.size - 1 downTo 0) {
                    val reference = references[index]
                    if (reference.get() == null) {
                        references.removeAt(index)
                    } else if (reference.get() == view) {
                        references.removeAt(index)
                        break
                    }
                }
                // All children are told of the detach, whether or not the view was found among the
                // references.
                for (wrapper in controller.wrappers) {
                    wrapper.adapter.onDetachedFromRecyclerView(view)
                }
            }
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = when (kind) {
        0 -> {
            val controller = target as ChatScreenRefs
            val wrapperMap = controller.wrapperMap
            val wrapper = wrapperMap[holder]
                ?: throw IllegalStateException("Cannot find wrapper for $holder, seems like it is not bound by this adapter: $controller")
            // The child's answer is returned after the holder's entry is removed, so the holder no
            // longer maps to any child.
            val failed = wrapper.adapter.onFailedToRecycleView(holder)
            wrapperMap.remove(holder)
            failed
        }
        else -> super.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (kind) {
            // findWrapper locates the holder's child adapter for the window event.
            0 -> (target as ChatScreenRefs).findWrapper(holder).adapter.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (kind) {
            0 -> (target as ChatScreenRefs).findWrapper(holder).adapter.onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            0 -> {
                val controller = target as ChatScreenRefs
                val wrapperMap = controller.wrapperMap
                val wrapper = wrapperMap[holder]
                    ?: throw IllegalStateException("Cannot find wrapper for $holder, seems like it is not bound by this adapter: $controller")
                // The child sees the recycle first. The map entry is then dropped so a reused
                // holder can be recorded again by its next bind.
                wrapper.adapter.onViewRecycled(holder)
                wrapperMap.remove(holder)
            }
            5 -> {
                val controller = target as ChatController
                if (holder is ListPageViewHolder) {
                    val paging = controller.pagingState
                    // The paging state forgets the holder only if it still points at it. A newer
                    // holder bound in the meantime is left in place.
                    if (paging.current === holder) {
                        paging.current = null
                    }
                } else if (holder is PageViewHolder) {
                    val partyState = controller.partyState
                    val newestState = controller.newestState
                    // Only the first of the party and newest states that still points at this
                    // holder is cleared.
                    val state = listOf(partyState, newestState).firstOrNull { it.holder === holder }
                    if (state != null) {
                        state.holder = null
                    }
                }
            }
        }
    }
}
