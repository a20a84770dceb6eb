/*
 * Drives many different RecyclerView lists from one adapter class: each constructor fixes `kind`
 * and parks its inputs in the three untyped slots `source`, `items` and `state`, whose meaning
 * depends on that kind. Every override switches on `kind` and casts those slots back to the types
 * its constructor stored, so a slot must still hold that type whenever the adapter is used. New
 * data arrives through `submit` or `setItems`, which compute or report row changes. The selection
 * helpers (`selectTier`, `notifySelectionChanged`, `refreshGift`) notify only the rows whose look
 * changed. Kinds 2, 4 and 10 keep their rows in an `AsyncListDiffer` stored in `state`, and their
 * item counts and binds read its `currentList`.
 */
package app.voice.room

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.badges.BadgeOptions
import app.common.list.KeyedItemCallback
import app.common.list.SimpleHolder
import app.games.actions.GameCatalogClick
import app.games.catalog.GameCatalogHolder
import app.games.hub.GameTile
import app.games.hub.GameTileHolder
import app.games.hub.RoundedOutline
import app.gift.actions.GiftPanelClick
import app.gift.panel.GiftCategoryHolder
import app.gift.panel.GiftItemHolder
import app.gift.panel.GiftPanelListener
import app.gift.panel.GiftTypeLabels
import app.images.ImageLoads
import app.images.ImageUrls
import app.chat2.ChatItemDecoration
import app.main.HomeScope
import app.main.HomeScopeListener
import app.main.MainAction
import app.main.MainItemClick
import app.main.tabs.ScopeSelectHandler
import app.moments.MomentActions
import app.moments.MomentCardHolder
import app.moments.MomentCards
import app.moments.MomentClick
import app.moments.MomentPhoto
import app.moments.MomentPost
import app.moments.MomentPostHolder
import app.moments.PostActions
import app.moments.PostClick
import app.moments.binding.MomentCardBinding
import app.options.ItemSelectListener
import app.options.OptionClick
import app.options.list.BindingRowHolder
import app.options.list.OptionEntry
import app.options.list.OptionHeader
import app.options.list.OptionHeaderHolder
import app.options.list.OptionListEntry
import app.options.list.OptionRowHolder
import app.recharge.options.PackageOption
import app.recharge.packages.PackageOptionHolder
import app.room.actions.BoundClick
import app.room.actions.UserRowListener
import app.search.SuggestionFooterHolder
import app.search.SuggestionHolder
import app.store.PackageTier
import app.store.TierHolder
import app.store.TierListener
import app.store.TileLook
import app.text.AmountText
import app.text.NicknameFormatter
import app.text.style.NameStyler
import app.ui.Views
import app.ui.binding.OptionRowBinding
import app.ui.binding.UserRowBinding
import app.lantaren.chat.GridSpacingDecoration
import app.users.list.SectionHeader
import app.users.list.SectionHeaderHolder
import app.users.list.UserEntry
import app.users.list.UserListDiffCallback
import app.users.list.UserListEntry
import app.users.list.UserRow
import app.users.list.UserRowActionClick
import app.users.list.UserRowHolder
import app.users.pick.UserPickHolder
import app.buffer.AgeCalculator
import app.wallet.RechargeTile
import app.wallet.RechargeTileHolder
import app.wallet.TileListener
import app.wallet.actions.TileSelect
import app.wallet.binding.RechargeTileBinding

import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.main.HomeScopeSwitchView

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * One adapter class backing several lists; [kind] picks the list and decides
 * what [source], [items] and [state] hold.
 */
class GiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once by the constructor that was called; each constructor assigns its own value, and any
     * value that no `when` branch matches falls to the `else` branches, which serve the
     * recharge-tile list (kind 17).
     */
    val kind: Int
    /**
     * For kinds 0, 3, 5, 6, 12 and 14 this is the displayed list, replaced by `submit` for kind 2;
     * for most other kinds it holds the listener or callback handed to view holders.
     */
    var source: Any? = null
    /**
     * Depending on kind, either the mutable row list that `setItems` diffs into (kinds 1, 8, 13,
     * 17), a click callback, or the current `HomeScope` for kind 11.
     */
    var items: Any? = null
    /**
     * Per-kind mutable state: the selected `GiftType` (kind 0), a set of selected user ids (1), a
     * list differ (2, 4, 10), a selected id read as `Int?` (3, 8, 13, 17), the entry list (9, 15),
     * the bound switch view (11), a nested adapter (12), or a secondary callback.
     */
    var state: Any? = null

    /**
     * Gift-type tabs (kind 0). Stable ids are enabled, so `getItemId` supplies each type's id. The
     * initial selection is the first type, or `GiftType.ORDINARY` when the list is empty. Binding
     * compares types against it by identity, not by equality.
     */
    constructor(types: List<GiftType>, callbacks: GiftPanelCallbacks) : super() {
        kind = 0
        source = types
        items = callbacks
        setHasStableIds(true)
        state = (source as List<GiftType>).firstOrNull() ?: GiftType.ORDINARY
    }

    /**
     * Pickable-user grid (kind 1). Rows live in `items` and are replaced through `setItems`.
     * `state` is the insertion-ordered set of selected user ids read at bind time. Stable ids come
     * from the user id.
     */
    constructor(callbacks: GiftPanelCallbacks) : super() {
        kind = 1
        source = callbacks
        setHasStableIds(true)
        items = ArrayList<PickableUser>()
        state = LinkedHashSet<Int>()
    }

    /**
     * Game tiles (kind 2). Rows are held by a differ built on `KeyedItemCallback(1)`, and
     * `getItemCount` and binding read its `currentList`. The empty initial submission gives the
     * differ a non-null starting list.
     */
    constructor(onTileClick: (GameTile) -> Unit) : super() {
        kind = 2
        source = emptyList<GameTile>()
        items = onTileClick
        val differ = AsyncListDiffer(this, KeyedItemCallback(1))
        state = differ
        differ.submitList((source as List<GameTile>).toMutableList(), null)
    }

    /**
     * Package options (kind 3). The list in `source` starts empty, and `state` stays null, so at
     * first no option counts as selected.
     */
    constructor(listener: PackagePickListener) : super() {
        kind = 3
        items = listener
        source = emptyList<PackageOption>()
    }

    /**
     * User picker (kind 4). The two callbacks go to every `UserPickHolder`, and the rows sit in a
     * differ so that `notifySelectionChanged` can locate them by user id.
     */
    constructor(onPick: (UserRow) -> Unit, onOpen: (UserRow) -> Unit) : super() {
        kind = 4
        source = onPick
        items = onOpen
        val differ = AsyncListDiffer(this, KeyedItemCallback(2))
        state = differ
        differ.submitList(emptyList<UserRow>().toMutableList(), null)
    }

    /**
     * Moment photo cards (kind 5). `items` and `state` carry the two action handlers passed to
     * each `MomentCardHolder`.
     */
    constructor(actions: MomentActions, menuActions: MomentActions) : super() {
        kind = 5
        source = emptyList<MomentPhoto>()
        items = actions
        state = menuActions
    }

    /**
     * Moment posts (kind 6). This shares the card layout with kind 5 but binds `MomentPost`, which
     * may be a text post instead of an image post.
     */
    constructor(actions: PostActions, menuActions: PostActions) : super() {
        kind = 6
        source = emptyList<MomentPost>()
        items = actions
        state = menuActions
    }

    /**
     * Gift grid (kind 8). The catalog sits in `items`; `state` is read as the selected gift id and
     * stays null until something outside this class sets it.
     */
    constructor(listener: GiftPanelListener, marker: Byte) : super() {
        kind = 8
        source = listener
        items = ArrayList<GiftCatalogItemDto>()
    }

    /**
     * Sectioned user list (kind 9). `state` holds a mix of `SectionHeader` and `UserEntry` values,
     * and the entry type also decides the row's view type.
     */
    constructor(listener: UserRowListener, actions: UserRowActions) : super() {
        kind = 9
        source = listener
        items = actions
        state = ArrayList<UserListEntry>()
    }

    /**
     * Game catalog (kind 10). It follows the same differ setup as kind 2, keyed with
     * `KeyedItemCallback(9)`.
     */
    constructor(listener: ItemSelectListener) : super() {
        kind = 10
        source = emptyList<GameCatalogItemDto>()
        items = listener
        val differ = AsyncListDiffer(this, KeyedItemCallback(9))
        state = differ
        differ.submitList((source as List<GameCatalogItemDto>).toMutableList(), null)
    }

    /**
     * A single-row scope switcher (kind 11). `items` holds the scope to show and starts at
     * `FRIENDS`; `state` is filled with the switch view only while it is bound.
     */
    constructor(listener: HomeScopeListener) : super() {
        kind = 11
        source = listener
        items = HomeScope.FRIENDS
    }

    /**
     * A single row hosting a nested horizontal list (kind 12). The nested `RecyclerView` uses the
     * `ConcatAdapter` stored in `state`. The row appears only when `source` is non-empty, and it
     * starts empty.
     */
    constructor(host: QuickGiftHost) : super() {
        kind = 12
        items = host
        state = androidx.recyclerview.widget.ConcatAdapter(this, 7)
        source = emptyList<Any>()
    }

    /**
     * Package tiers (kind 13). The list sits in `items` and the selected tier id in `state`, which
     * only `selectTier` changes here.
     */
    constructor(listener: TierListener) : super() {
        kind = 13
        source = listener
        items = ArrayList<PackageTier>()
    }

    /**
     * Search suggestions (kind 14). The list adds one footer row after the suggestions. The
     * footer's click is handled through `MainAction`, and the "more" callback is kept in `state`.
     */
    constructor(suggestions: List<String>, onPick: (String) -> Unit, onMore: () -> Unit) : super() {
        kind = 14
        source = suggestions
        items = onPick
        state = onMore
    }

    /**
     * Caller-bound user rows (kind 15). The supplied function fills each `UserRowBinding` from the
     * raw row value, and `submit` fills `state`.
     */
    constructor(bindRow: (UserRowBinding, Any?) -> Unit) : super() {
        kind = 15
        source = bindRow
        state = ArrayList<Any?>()
    }

    /**
     * Recharge tiles (kind 17). The list sits in `items`, with the selected tile id read from
     * `state`.
     */
    constructor(listener: TileListener) : super() {
        kind = 17
        source = listener
        items = ArrayList<RechargeTile>()
    }

    /**
     * Kind 1 only. This returns a new list of the user ids that are above zero, in row order. For
     * example, ids [5, 0, -1, 7] give [5, 7], and an empty list gives an empty result.
     */
    fun positiveIds(): ArrayList<Int> {
        val users = items as ArrayList<PickableUser>
        return users.map { it.id }.filterTo(ArrayList()) { it > 0 }
    }

    /**
     * Kind 4 only. It finds the first row with this user id and rebinds it with the
     * `payload_selection` payload, so the payload-aware `onBindViewHolder` refreshes only the
     * selection through `bindSelection`. An unknown id changes nothing.
     */
    fun notifySelectionChanged(userId: Int) {
        val rows = (state as AsyncListDiffer<*>).currentList
        val index = rows.indexOfFirst { (it as UserRow).userId == userId }
        if (index >= 0) {
            notifyItemChanged(index, "payload_selection")
        }
    }

    /**
     * Kind 8 only. It rebinds the first gift whose `gift_id` matches, so its selection frame and
     * alpha are redrawn from `state`. A null id or an id not in the list does nothing.
     */
    fun refreshGift(giftId: Int?) {
        if (giftId != null) {
            val index = (items as ArrayList<GiftCatalogItemDto>).indexOfFirst { it.gift_id == giftId }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Kind 13. It stores the new selected id and rebinds only the rows whose highlight changes.
     * For example, going from 3 to 5 rebinds the row with id 3 and the row with id 5. Passing the
     * current id does nothing. Passing null only un-highlights the previous row, and ids missing
     * from the list are skipped.
     */
    fun selectTier(id: Int?) {
        if ((state as Int?) != id) {
            val previous = state as Int?
            state = id
            val tiers = items as ArrayList<PackageTier>
            val oldIndex = if (previous != null) tiers.indexOfFirst { it.id == previous } else -1
            val newIndex = if (id != null) tiers.indexOfFirst { it.id == id } else -1
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex)
            }
            if (newIndex >= 0) {
                notifyItemChanged(newIndex)
            }
        }
    }

    /**
     * Replaces all rows. Kind 2 goes through its differ; the other kinds that reach this method
     * use the list in `state` with a plain remove-all, insert-all notification.
     */
    fun submit(list: List<*>) {
        when (kind) {
            2 -> {
                // `source` keeps the caller's list, while the differ receives a fresh copy, so
                // later changes to either list do not alter the other.
                source = list
                (state as AsyncListDiffer<Any?>).submitList(list.toMutableList(), null)
            }
            else -> {
                // This branch suits kinds whose `state` is an `ArrayList`, such as 15. It does not
                // diff, so every row is treated as new and rebound.
                val current = state as ArrayList<Any?>
                // The old size is captured before `clear()`. Reading it afterwards would give 0,
                // and the removal notice would then cover no rows while the view still showed
                // them.
                val size = current.size
                current.clear()
                notifyItemRangeRemoved(0, size)
                current.addAll(list)
                notifyItemRangeInserted(0, current.size)
            }
        }
    }

    /**
     * Replaces rows through a `DiffUtil` result, so only the changed rows animate. The order
     * matters: first snapshot the old rows, then compute the diff, then swap the contents, and
     * only then dispatch. That way the adapter's counts already match the new list when the
     * updates arrive.
     */
    fun setItems(list: List<*>) {
        when (kind) {
            1 -> {
                val current = items as ArrayList<Any?>
                // List equality compares element by element, so submitting the same content again
                // skips both the diff and any notification.
                if (current != list) {
                    val old = current.toMutableList()
                    val diff = DiffUtil.calculateDiff(ListDiffCallback(old, list, 0))
                    current.clear()
                    current.addAll(list)
                    diff.dispatchUpdatesTo(this)
                }
            }
            // Kind 9 diffs its header-and-user entries in `state` with a list-specific callback,
            // unlike the generic one used by the other kinds.
            9 -> {
                val current = state as ArrayList<Any?>
                val old = current.toMutableList()
                val diff = DiffUtil.calculateDiff(UserListDiffCallback(old, list))
                current.clear()
                current.addAll(list)
                diff.dispatchUpdatesTo(this)
            }
            else -> {
                val current = items as ArrayList<Any?>
                val old = current.toMutableList()
                val diff = DiffUtil.calculateDiff(ListDiffCallback(old, list, 16))
                current.clear()
                current.addAll(list)
                diff.dispatchUpdatesTo(this)
            }
        }
    }

    /**
     * Each kind counts the container it actually binds from, whether that is a plain list, a
     * mutable list, or a differ's `currentList`.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (source as List<*>).size
            1 -> (items as ArrayList<*>).size
            2 -> (state as AsyncListDiffer<*>).currentList.size
            3 -> (source as List<*>).size
            4 -> (state as AsyncListDiffer<*>).currentList.size
            5 -> (source as List<*>).size
            6 -> (source as List<*>).size
            8 -> (items as ArrayList<*>).size
            9 -> (state as ArrayList<*>).size
            10 -> (state as AsyncListDiffer<*>).currentList.size
            // The scope switcher is always one row.
            11 -> 1
            // Shows one row holding the nested list when `source` has any entries, and no row
            // otherwise.
            12 -> if (!(source as List<*>).isEmpty()) 1 else 0
            13 -> (items as ArrayList<*>).size
            // One extra row for the footer; for example, 3 suggestions give 4 rows, with the
            // footer at position 3.
            14 -> (source as List<*>).size + 1
            15 -> (state as ArrayList<*>).size
            else -> (items as ArrayList<*>).size
        }
    }

    /**
     * Stable ids are enabled only by the kind 0 and kind 1 constructors, and these branches supply
     * those ids. The other kinds return the default id.
     */
    override fun getItemId(position: Int): Long {
        return when (kind) {
            0 -> {
                // A type without an id falls back to its position; for example, a null id at
                // position 2 gives id 2.
                val id = (source as List<GiftType>)[position].id
                (id ?: position).toLong()
            }
            1 -> (items as ArrayList<PickableUser>)[position].id.toLong()
            else -> super.getItemId(position)
        }
    }

    /**
     * The view types returned here are the values that `onCreateViewHolder` branches on.
     */
    override fun getItemViewType(position: Int): Int {
        return when (kind) {
            // Headers get type 1 and user entries type 0. The `when` expression covers exactly
            // these two entry types.
            9 -> when ((state as ArrayList<UserListEntry>)[position]) {
                is SectionHeader -> 1
                is UserEntry -> 0
            }
            11 -> 2103
            12 -> 2105
            // Only the last position is the footer (type 1); for example, with 4 rows, position 3
            // is the footer and positions 0 to 2 are suggestions.
            14 -> if (position != itemCount - 1) 0 else 1
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Inflates the layout for the current kind, with `attachToRoot` set to false so that the
     * RecyclerView attaches the view itself. Each branch pairs the view with the holder type that
     * the bind code casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (kind) {
            0 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558899, parent, false)
                return GiftTypeTabHolder(v)
            }
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558900, parent, false)
                return PickableUserHolder(v, source as GiftPanelCallbacks)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558911, parent, false)
                return GameTileHolder(v, items as (GameTile) -> Unit)
            }
            3 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558708, parent, false)
                return PackageOptionHolder(v)
            }
            4 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558906, parent, false)
                return UserPickHolder(v, source as (UserRow) -> Unit, items as (UserRow) -> Unit)
            }
            5 -> {
                val binding = MomentCardBinding.inflate(LayoutInflater.from(parent.context), parent)
                return MomentCardHolder(binding, items as MomentActions, state as MomentActions)
            }
            6 -> {
                val binding = MomentCardBinding.inflate(LayoutInflater.from(parent.context), parent)
                return MomentPostHolder(binding, items as PostActions, state as PostActions)
            }
            8 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558898, parent, false)
                return GiftItemHolder(v, source as GiftPanelListener)
            }
            9 -> {
                val inflater = LayoutInflater.from(parent.context)
                if (viewType == 1) {
                    val v = inflater.inflate(2131558861, parent, false)
                    return SectionHeaderHolder(v)
                } else {
                    val v = inflater.inflate(2131558845, parent, false)
                    return UserRowHolder(v, source as UserRowListener, items as UserRowActions)
                }
            }
            10 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558905, parent, false)
                return GameCatalogHolder(v, items as ItemSelectListener)
            }
            11 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558794, parent, false)
                val tabs = v as HomeScopeSwitchView
                // The two label texts are read here as the room and friends captions and written
                // into the switch's first and second labels.
                val roomText = parent.context.getString(2131887505)
                val friendsText = parent.context.getString(2131887504)
                val labels = tabs.labels
                (labels[0] as TextView).text = roomText
                (labels[1] as TextView).text = friendsText
                // The switch's selection goes through `ScopeSelectHandler`, which is given this
                // adapter.
                tabs.setOnSelect(ScopeSelectHandler(this, 15))
                return SimpleHolder(tabs)
            }
            // Builds the nested horizontal list once per holder. Spacing is 8dp, top padding 2dp
            // and bottom padding equal to the spacing; at a density of 3 that gives 24px spacing
            // and 6px top padding. The item animator is turned off, and the stored `ConcatAdapter`
            // is attached.
            12 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558799, parent, false)
                val recycler = v as RecyclerView
                val dp = parent.resources.displayMetrics.density
                recycler.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val spacingPx = (8 * dp).toInt()
                recycler.addItemDecoration(GridSpacingDecoration(spacingPx, 3))
                recycler.addItemDecoration(ChatItemDecoration())
                recycler.setPaddingRelative(recycler.paddingStart, (2 * dp).toInt(), recycler.paddingEnd, spacingPx)
                recycler.itemAnimator = null
                recycler.adapter = state as androidx.recyclerview.widget.ConcatAdapter
                return SimpleHolder(recycler)
            }
            13 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558920, parent, false)
                return TierHolder(v)
            }
            14 -> {
                val inflater = LayoutInflater.from(parent.context)
                if (viewType == 1) {
                    val v = inflater.inflate(2131558744, parent, false)
                    return SuggestionFooterHolder(v)
                } else {
                    val v = inflater.inflate(2131558743, parent, false)
                    val tv = v as TextView
                    return SuggestionHolder(tv)
                }
            }
            // The four required child views are looked up one after another. `missingId` always
            // names the lookup in progress, so if a view is absent the exception reports the first
            // missing id by its resource name.
            15 -> {
                val root = LayoutInflater.from(parent.context).inflate(2131558854, parent, false)
                var missingId = 2131363158
                val avatar = Views.findById(2131363158, root) as ImageView?
                if (avatar != null) {
                    missingId = 2131365467
                    val nameText = Views.findById(2131365467, root) as TextView?
                    if (nameText != null) {
                        missingId = 2131365488
                        val detailText = Views.findById(2131365488, root) as TextView?
                        if (detailText != null) {
                            missingId = 2131365578
                            val badge = Views.findById(2131365578, root) as UserIdBadgeView?
                            if (badge != null) {
                                val rootView = root as LinearLayout
                                val binding = UserRowBinding(rootView, avatar, nameText, detailText, badge)
                                return BindingRowHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
            }
            else -> {
                // The fallback branch serves kind 17 recharge tiles, using a generated view
                // binding.
                val binding = RechargeTileBinding.inflate(LayoutInflater.from(parent.context), parent)
                return RechargeTileHolder(binding)
            }
        }
    }

    /**
     * Fills a holder for the current kind from the row at `position`, reading the same container
     * that `getItemCount` counted for that kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val viewHolder = holder as GiftTypeTabHolder
                val type = (source as List<GiftType>)[position]
                val context = viewHolder.itemView.context
                // The label lookup unwraps the type id with `!!`, so binding a type whose id is
                // null throws.
                viewHolder.label.text = GiftTypeLabels.label(type.id!!, context, GiftTypeNames.names[type.id])
                // Selection is by reference identity with the `GiftType` held in `state`. The
                // selected tab gets a solid indicator and full opacity, while the others get a
                // transparent indicator at 0.78 alpha.
                val isSelected = type === state
                viewHolder.indicator.setBackgroundColor(Color.parseColor(if (isSelected) "#16E3A1" else "#00000000"))
                viewHolder.label.alpha = if (isSelected) 1.0f else 0.78f
                viewHolder.itemView.setOnClickListener(BoundClick(this, 5, type))
            }
            1 -> {
                val viewHolder = holder as PickableUserHolder
                val user = (items as ArrayList<PickableUser>)[position]
                val isSelected = (state as LinkedHashSet<Int>).contains(user.id)
                // The holder is reset before binding, so nothing from a previously bound user
                // carries over.
                viewHolder.reset()
                viewHolder.nameLabel.text = user.name
                val avatar = viewHolder.avatar
                var url = user.avatarUrl
                // A non-blank avatar URL is passed through `ImageUrls.resolve`, and the raw URL is
                // kept when that returns null. The image is then loaded square at the holder's
                // `avatarSize`, circle-cropped, with a resource disk cache. A missing or blank URL
                // calls `ImageLoads.cancel` on the view and shows a default image instead.
                if (url != null && !url.isBlank()) {
                    val resolved = ImageUrls.resolve(url)
                    if (resolved != null) {
                        url = resolved
                    }
                    ImageLoads.prepare(avatar)
                    val request = Glide.with(avatar).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    val size = viewHolder.avatarSize
                    val sized = request.override(size, size)
                    val circled = sized.optionalCircleCrop()
                    ImageLoads.track(circled, avatar, url).u(2131230981).l(2131230981).into(avatar)
                } else {
                    ImageLoads.cancel(avatar)
                    avatar.setImageResource(2131230944)
                }
                viewHolder.selectedRing.visibility = if (isSelected) View.VISIBLE else View.GONE
                viewHolder.selectedMask.visibility = if (isSelected) View.VISIBLE else View.GONE
                val checkMark = viewHolder.checkMark
                val countLabel = viewHolder.countLabel
                // A selected user shows the count label when the count is above zero; for example,
                // a count of 3 shows "3" in US digits. A zero or null count shows the check mark
                // instead, and unselected users show neither.
                if (isSelected) {
                    val count = user.count
                    if (count != null && count > 0) {
                        countLabel.text = String.format(Locale.US, "%d", count)
                        countLabel.visibility = View.VISIBLE
                        checkMark.visibility = View.GONE
                    } else {
                        countLabel.visibility = View.GONE
                        checkMark.visibility = View.VISIBLE
                    }
                } else {
                    countLabel.visibility = View.GONE
                    checkMark.visibility = View.GONE
                }
                viewHolder.itemView.setOnClickListener(BoundClick(viewHolder, 7, user))
            }
            // Tile layout depends on membership in the holder's featured and bundled id sets.
            // Featured tiles get 4dp vertical padding, a 4dp title margin and a 56dp icon; other
            // tiles get 8dp, 6dp and 48dp. At a density of 2, a featured icon is 112px. Disabled
            // tiles are drawn at 0.45 alpha.
            2 -> {
                val viewHolder = holder as GameTileHolder
                val tile = (state as AsyncListDiffer<*>).currentList[position] as GameTile
                val title = viewHolder.title
                title.text = tile.title
                val featured = GameTileHolder.featuredIds.contains(tile.id)
                val bundled = GameTileHolder.bundledIds.contains(tile.id)
                val itemView = viewHolder.itemView
                itemView.alpha = if (tile.enabled) 1.0f else 0.45f
                val density = itemView.resources.displayMetrics.density
                val vertical = ((if (featured) 4.0f else 8.0f) * density).toInt()
                itemView.setPadding(itemView.paddingLeft, vertical, itemView.paddingRight, vertical)
                val params = title.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    val top = ((if (!featured) 6.0f else 4.0f) * density).toInt()
                    // Layout params are reassigned only when a value really changes, because
                    // assigning them asks for a new layout pass.
                    if (params.topMargin != top) {
                        params.topMargin = top
                        title.layoutParams = params
                    }
                }
                val iconSize = ((if (featured) 56 else 48) * density).toInt()
                val icon = viewHolder.icon
                val iconParams = icon.layoutParams
                if (iconParams != null && (iconParams.width != iconSize || iconParams.height != iconSize)) {
                    iconParams.width = iconSize
                    iconParams.height = iconSize
                    icon.layoutParams = iconParams
                }
                // The icon uses centre-inside only when the tile is neither bundled nor featured;
                // in every other case it is centre-cropped.
                icon.scaleType = if (!bundled && !featured) ImageView.ScaleType.CENTER_INSIDE
                else ImageView.ScaleType.CENTER_CROP
                val iconUrl = tile.iconUrl?.trim()?.toString() ?: ""
                val url = (ImageUrls.resolve(iconUrl) ?: iconUrl).trim().toString()
                // The corner radius is 16dp, clamped to at least 1px. Only featured icons use it
                // for their outline, and they also get 2dp of elevation. Other icons use the
                // background outline with no elevation.
                var radius = (16.0f * density).toInt()
                if (radius < 1) {
                    radius = 1
                }
                if (featured) {
                    icon.outlineProvider = RoundedOutline(radius, 0)
                    icon.elevation = density * 2.0f
                } else {
                    icon.outlineProvider = ViewOutlineProvider.BACKGROUND
                    icon.elevation = 0.0f
                }
                var fallbackRes = 2131232189
                val iconRes = tile.iconRes
                // Bundled tiles load a local resource, either the tile's `iconRes` or the default.
                // If that load throws, the resource is set directly. Non-bundled tiles load their
                // trimmed, resolved URL. A tile with no usable URL shows `iconRes`, or the default
                // when that is null.
                if (bundled) {
                    if (iconRes != null) {
                        fallbackRes = iconRes
                    }
                    runCatching {
                        Glide.with(icon).load(fallbackRes).H(f3.h_2(), f3.y_2(radius)).into(icon)
                    }.onFailure { icon.setImageResource(fallbackRes) }
                } else if (!url.isBlank()) {
                    val request = Glide.with(icon).load(url)
                    if (featured) {
                        request.H(f3.h_2(), f3.y_2(radius)).into(icon)
                    } else {
                        request.o().into(icon)
                    }
                } else {
                    icon.setImageResource(iconRes ?: fallbackRes)
                }
                itemView.setOnClickListener(BoundClick(tile, 22, viewHolder))
            }
            // An option is selected when its id equals the id held in `state`. The amount is
            // printed with `Locale.ROOT` digits and picks its plural unit string from that amount.
            // The price uses '.' for grouping, so 12500 shows as "12.500". The content description
            // joins the amount, unit and price texts.
            3 -> {
                val viewHolder = holder as PackageOptionHolder
                val option = (source as List<PackageOption>)[position]
                val itemView = viewHolder.itemView
                val resources = itemView.resources
                val selectedId = state as Int?
                val isSelected = selectedId != null && option.id == selectedId
                viewHolder.container.isSelected = isSelected
                val amount = option.amount
                val amountLabel = viewHolder.amountLabel
                amountLabel.text = String.format(Locale.ROOT, "%d", amount)
                amountLabel.setTextColor(if (isSelected) resources.getColor(2131099975, null) else -15330531)
                val unitLabel = viewHolder.unitLabel
                unitLabel.text = resources.getQuantityString(2131755096, amount)
                val symbols = DecimalFormatSymbols(Locale.US)
                symbols.groupingSeparator = '.'
                val format = DecimalFormat("#,###", symbols)
                val priceLabel = viewHolder.priceLabel
                priceLabel.text = format.format(option.price)
                itemView.contentDescription = "${amountLabel.text} ${unitLabel.text}, ${priceLabel.text}"
                itemView.setOnClickListener(BoundClick(this, 23, option))
            }
            4 -> {
                val viewHolder = holder as UserPickHolder
                val row = (state as AsyncListDiffer<*>).currentList[position] as UserRow
                viewHolder.bind(row)
            }
            // Photo cards always show the image and hide the avatar. The open button appears only
            // for a non-blank tag. The menu is built from the moment's status together with
            // whether the moment belongs to someone else.
            5 -> {
                val viewHolder = holder as MomentCardHolder
                val moment = (source as List<MomentPhoto>)[position]
                val binding = viewHolder.binding
                binding.image.visibility = View.VISIBLE
                binding.avatarFrame.visibility = View.GONE
                val tag = moment.tag
                val openButton = binding.openButton
                openButton.visibility = if (tag != null && !tag.isBlank()) View.VISIBLE else View.GONE
                val context = binding.card.context
                binding.timeLabel.text = com.bumptech.glide.c_2.p(context, moment.createdAt)
                val image = binding.image
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(image).load(moment.imageUrl).b().g().into(image)
                openButton.setOnClickListener(MomentClick(viewHolder, moment, 0))
                android.support.v4.media.session.b_2.b(binding, MomentCards.menuFactory.create(moment.status, !moment.mine))
                binding.moreButton.setOnClickListener(MomentClick(viewHolder, moment, 1))
            }
            6 -> {
                val viewHolder = holder as MomentPostHolder
                val post = (source as List<MomentPost>)[position]
                val binding = viewHolder.binding
                binding.avatarFrame.visibility = View.GONE
                val openButton = binding.openButton
                openButton.visibility = View.VISIBLE
                val card = binding.card
                val context = card.context
                val createdAt = post.createdAt
                binding.timeLabel.text = com.bumptech.glide.c_2.p(context, createdAt)
                // A blank image URL counts as no image. Image posts hide the text and load the
                // picture. Text posts clear any Glide request on the image view, which keeps a
                // late load for a recycled row from showing, and then show the text in white.
                var imageUrl = post.imageUrl
                if (imageUrl == null || imageUrl.isBlank()) {
                    imageUrl = null
                }
                val textLabel = binding.textLabel
                val image = binding.image
                val text = post.text
                if (imageUrl != null) {
                    textLabel.visibility = View.GONE
                    image.visibility = View.VISIBLE
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(image).load(imageUrl).b().g().into(image)
                } else {
                    Glide.with(image).clear(image)
                    image.visibility = View.GONE
                    textLabel.visibility = View.VISIBLE
                    textLabel.text = text
                    textLabel.setTextColor(-1)
                }
                card.contentDescription = text
                openButton.setOnClickListener(PostClick(viewHolder, post, 0))
                binding.imageFrame.setOnClickListener(PostClick(viewHolder, post, 1))
                // The menu is restricted when the post is not the user's own, or when the helper
                // check on `createdAt` returns true.
                val restricted = !post.mine || com.bumptech.glide.c_2.y(createdAt)
                android.support.v4.media.session.b_2.b(binding, MomentCards.menuFactory.create(post.status, restricted))
                binding.moreButton.setOnClickListener(PostClick(viewHolder, post, 2))
            }
            8 -> {
                val viewHolder = holder as GiftItemHolder
                val gifts = items as ArrayList<GiftCatalogItemDto>
                val gift = gifts[position]
                val giftId = gifts[position].gift_id
                // The gift counts as selected when its `gift_id` equals the id in `state`. Its
                // price comes from `diamonds` with '.' grouping, so 1500 shows as "1.500".
                // Selected gifts show the selection frame at full opacity; the others hide it and
                // sit at 0.94 alpha.
                val selectedId = state as Int?
                val isSelected = selectedId != null && giftId == selectedId
                viewHolder.extraLabel.visibility = View.GONE
                val symbols = DecimalFormatSymbols(Locale.US)
                symbols.groupingSeparator = '.'
                viewHolder.priceLabel.text = DecimalFormat("#,###", symbols).format(gift.diamonds)
                val iconUrl = ImageUrls.resolve(gift.icon)
                val icon = viewHolder.icon
                // The icon is cleared before loading, so a recycled cell never keeps the previous
                // gift's picture. A new load starts only when the resolved URL is non-blank.
                Glide.with(icon).clear(icon)
                icon.setImageDrawable(null)
                if (iconUrl != null && !iconUrl.isBlank()) {
                    Glide.with(icon).load(iconUrl).o().into(icon)
                }
                viewHolder.globalBadge.visibility = if (gift.is_global_banner) View.VISIBLE else View.GONE
                // The animation badge shows only when the animation type is not "png" and an
                // animation URL is present.
                var animationVisibility = View.GONE
                if (gift.animation_type != "png") {
                    val animationUrl = gift.animation_url
                    if (animationUrl != null && !animationUrl.isBlank()) {
                        animationVisibility = View.VISIBLE
                    }
                }
                viewHolder.animationBadge.visibility = animationVisibility
                viewHolder.selectionFrame.alpha = if (isSelected) 1.0f else 0.0f
                val itemView = viewHolder.itemView
                itemView.alpha = if (isSelected) 1.0f else 0.94f
                itemView.setOnClickListener(GiftPanelClick(viewHolder, 3, gift))
            }
            9 -> {
                val entries = state as ArrayList<UserListEntry>
                when (val entry = entries[position]) {
                    is SectionHeader -> {
                        val viewHolder = holder as SectionHeaderHolder
                        viewHolder.title.text = entry.title
                    }
                    is UserEntry -> {
                        val viewHolder = holder as UserRowHolder
                        // The divider is shown only when the next entry is another user. The last
                        // user before a header, or at the end of the list, therefore has no
                        // divider.
                        val next = entries.getOrNull(position + 1)
                        val nextIsUser = if (next == null) false else next is UserEntry
                        val row = entry.row
                        val nameView = viewHolder.nameView
                        nameView.text = NicknameFormatter.decodeText(row.nickname)
                        NameStyler.apply(nameView, row.nameColor, row.nameEffect, viewHolder.nameTextColor)
                        viewHolder.idBadge.bind(row.idStyle, row.prettyId, row.userId, row.idLevel)
                        val subtitleView = viewHolder.subtitleView
                        val subtitle = entry.subtitle
                        subtitleView.text = subtitle
                        subtitleView.visibility = if (!subtitle.isNullOrEmpty()) View.VISIBLE else View.GONE
                        val itemView = viewHolder.itemView
                        if (row.highlighted) {
                            itemView.setBackgroundColor(viewHolder.highlightColor)
                        } else {
                            itemView.background = null
                        }
                        viewHolder.divider.visibility = if (nextIsUser) View.VISIBLE else View.GONE
                        val age = AgeCalculator.fromBirthday(row.birthday)
                        val options = BadgeOptions(239, false, false, false, true)
                        viewHolder.badgeRow.bind(
                            row.gender, age, row.countryCode, row.wealthLevel, row.charmLevel,
                            row.vipLevel, row.medal, options
                        )
                        val avatarUrl = row.avatarUrl
                        ImageLoads.loadAvatar(viewHolder.avatarView, ImageUrls.resolve(avatarUrl) ?: avatarUrl)
                        // A live action needs both `isLive` and a positive `roomId`. When it
                        // shows, it hides the online dot. The `onMic` flag then picks which
                        // background, icons and label the action button uses.
                        val showAction = row.isLive && row.roomId > 0
                        viewHolder.liveIndicator.visibility = if (showAction) View.VISIBLE else View.GONE
                        val actionButton = viewHolder.actionButton
                        actionButton.visibility = if (showAction) View.VISIBLE else View.GONE
                        viewHolder.onlineDot.visibility = if (row.isOnline && !showAction) View.VISIBLE else View.GONE
                        if (showAction) {
                            if (row.onMic) {
                                actionButton.setBackgroundResource(2131231522)
                                viewHolder.primaryIcon.visibility = View.VISIBLE
                                viewHolder.primaryAnimation.visibility = View.VISIBLE
                                viewHolder.secondaryIcon.visibility = View.GONE
                                viewHolder.actionLabel.setText(2131888822)
                            } else {
                                actionButton.setBackgroundResource(2131231521)
                                viewHolder.primaryIcon.visibility = View.GONE
                                viewHolder.primaryAnimation.visibility = View.GONE
                                viewHolder.secondaryIcon.visibility = View.VISIBLE
                                viewHolder.actionLabel.setText(2131888821)
                            }
                        }
                        viewHolder.actionArea.setOnClickListener(UserRowActionClick(showAction, viewHolder, row))
                        itemView.setOnClickListener(GiftPanelClick(viewHolder, 20, row))
                    }
                }
            }
            // The cover is cleared first. A trimmed, non-blank `img` URL is then loaded, and
            // otherwise the cover stays empty.
            10 -> {
                val viewHolder = holder as GameCatalogHolder
                val game = (state as AsyncListDiffer<*>).currentList[position] as GameCatalogItemDto
                val cover = viewHolder.cover
                Glide.with(cover).clear(cover)
                cover.setImageDrawable(null)
                val img = game.img?.trim()?.toString() ?: ""
                if (!img.isBlank()) {
                    Glide.with(cover).load(img).g().into(cover)
                } else {
                    cover.setImageDrawable(null)
                }
                cover.setOnClickListener(GameCatalogClick(viewHolder, 19, game))
            }
            // The bound switch view is remembered in `state` so the adapter can reach it while it
            // is on screen. The switch is moved to the ordinal of the scope held in `items`.
            11 -> {
                val switchView = holder.itemView as HomeScopeSwitchView
                state = switchView
                switchView.select((items as HomeScope).ordinal, false)
            }
            // The nested list is fully set up in `onCreateViewHolder`, so there is nothing to bind
            // here.
            12 -> {}
            // The title formats the quantity and the total of base plus bonus; for example, base
            // 100 and bonus 20 give a total of 120. The subtitle switches to the bonus wording
            // when the bonus is above zero. The check mark and selected state follow the id held
            // in `state`.
            13 -> {
                val viewHolder = holder as TierHolder
                val tier = (items as ArrayList<PackageTier>)[position]
                val selectedId = state as Int?
                val isSelected = selectedId != null && selectedId == tier.id
                val itemView = viewHolder.itemView
                val context = itemView.context
                val bonus = tier.bonusAmount
                viewHolder.title.text = context.getString(
                    2131890470,
                    Hd.B_2.p(tier.quantity),
                    Hd.B_2.p(tier.baseAmount + bonus)
                )
                viewHolder.subtitle.text = if (bonus > 0) context.getString(2131890468, Hd.B_2.p(bonus))
                else context.getString(2131890469)
                viewHolder.checkMark.visibility = if (isSelected) View.VISIBLE else View.GONE
                itemView.isSelected = isSelected
                itemView.setOnClickListener(MainItemClick(this, 26, tier))
            }
            // The footer row and the suggestion rows get different click handlers; each
            // suggestion's handler carries its text.
            14 -> {
                if (holder is SuggestionFooterHolder) {
                    holder.itemView.setOnClickListener(MainAction(this, 12))
                } else {
                    val viewHolder = holder as SuggestionHolder
                    val text = (source as List<String>)[position]
                    val label = viewHolder.label
                    label.text = text
                    label.setOnClickListener(MainItemClick(this, 28, text))
                }
            }
            // The caller's binder fills the row. The click handler receives the raw row value.
            15 -> {
                val viewHolder = holder as BindingRowHolder
                val row = (state as ArrayList<Any?>)[position]
                (source as (UserRowBinding, Any?) -> Unit)(viewHolder.binding, row)
                viewHolder.itemView.setOnClickListener(OptionClick(this, 5, row))
            }
            else -> {
                // Recharge tile (kind 17). The amount and price both use '.' grouping, and the
                // amount text is further passed through `AmountText.decorate`.
                val viewHolder = holder as RechargeTileHolder
                val tile = (items as ArrayList<RechargeTile>)[position]
                val selectedId = state as Int?
                val isSelected = selectedId != null && selectedId == tile.id
                val onSelect = TileSelect(this, 15, tile)
                val context = viewHolder.itemView.context
                val binding = viewHolder.binding
                val locale = Locale.US
                val amountSymbols = DecimalFormatSymbols(locale)
                amountSymbols.groupingSeparator = '.'
                binding.amountLabel.text = AmountText.decorate(DecimalFormat("#,###", amountSymbols).format(tile.amount))
                val priceLabel = binding.priceLabel
                val priceSymbols = DecimalFormatSymbols(locale)
                priceSymbols.groupingSeparator = '.'
                val priceFormat = DecimalFormat("#,###", priceSymbols)
                var priceText: CharSequence = priceFormat.format(tile.price)
                // When the price icon exists, it is inset on its right by a dimension-sized gap
                // and placed as an `ImageSpan` over a non-breaking space in front of the price. On
                // API 29 and later it uses `ALIGN_CENTER` (2), and on older versions
                // `ALIGN_BASELINE` (1). The span flag 33 is `SPAN_EXCLUSIVE_EXCLUSIVE`.
                val drawable = priceLabel.context.getDrawable(2131232091)
                if (drawable != null) {
                    val gap = priceLabel.resources.getDimensionPixelSize(2131166434)
                    val inset = InsetDrawable(drawable, 0, 0, gap, 0)
                    inset.setBounds(0, 0, drawable.intrinsicWidth + gap, drawable.intrinsicHeight)
                    val alignment = if (Build.VERSION.SDK_INT >= 29) 2 else 1
                    val builder = SpannableStringBuilder()
                    builder.append("\u00a0", ImageSpan(inset, alignment), 33)
                    builder.append(priceText)
                    priceText = builder
                }
                priceLabel.text = priceText
                // Every colour and drawable for the selected and normal tile looks comes from
                // `TileLook`, so both states are restyled in full on every bind.
                val look = if (isSelected) TileLook.SELECTED else TileLook.NORMAL
                val frame = binding.frame
                frame.setBackgroundResource(look.background)
                frame.foreground = context.getDrawable(look.foreground)
                priceLabel.setBackgroundResource(look.priceBackground)
                priceLabel.setTextColor(context.getColor(look.priceTextColor))
                frame.isSelected = look.selected
                frame.setOnClickListener(MainAction(onSelect, 26))
            }
        }
    }

    /**
     * Kind 4 refreshes only the selection when the `payload_selection` payload is present, which
     * `notifySelectionChanged` sends; without it the row is fully rebound. Other kinds go to the
     * superclass, which performs the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (kind) {
            4 -> {
                val viewHolder = holder as UserPickHolder
                val differ = state as AsyncListDiffer<*>
                if ("payload_selection" in payloads) {
                    viewHolder.bindSelection(differ.currentList[position] as UserRow)
                } else {
                    viewHolder.bind(differ.currentList[position] as UserRow)
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Releases per-row state when a holder leaves the screen. Kind 1 resets the holder. Kind 2
     * clears the icon's Glide request and its click listener. Kind 11 drops its reference to the
     * switch view only if it is still the view being recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                val viewHolder = holder as PickableUserHolder
                viewHolder.reset()
            }
            2 -> {
                val viewHolder = holder as GameTileHolder
                val icon = viewHolder.icon
                runCatching { Glide.with(icon).clear(icon) }
                viewHolder.itemView.setOnClickListener(null)
            }
            11 -> {
                if (state === holder.itemView) {
                    state = null
                }
            }
        }
    }

    /**
     * For kind 1 the holder is reset and false is returned, so RecyclerView discards the view
     * instead of reusing it.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        when (kind) {
            1 -> {
                val viewHolder = holder as PickableUserHolder
                viewHolder.reset()
                return false
            }
            else -> return super.onFailedToRecycleView(holder)
        }
    }
}
