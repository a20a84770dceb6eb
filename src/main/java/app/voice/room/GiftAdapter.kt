package app.voice.room

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.ui.ContinuousMarqueeTextView
import app.ui.dialog.GiftPanelPreloader
import app.audience.RecyclerItemHolder
import app.country.CountryViewHolder
import app.country.GatewayCountryModel
import app.sheet.ThumbnailViewHolder
import app.sheet.ThumbnailSheet
import app.thumbs.GiftItem
import app.chat.GiftSelectHandler
import app.chat2.OwnedRoom
import app.chat2.HomeRoomCache2
import app.chat2.ShadowDrawable
import app.chat2.RadialGradientDrawable
import app.chat2.ActionClickListener
import app.chat2.ActionCallback
import app.chat2.ActionCallbackNone
import app.chat2.BannerTransformation
import app.chat2.DispatchClickListener
import app.chat2.NestedRowConfig
import app.chat2.RoomTapCallback
import app.chat2.RoomActionCallback
import app.vip.center.ClickDispatcher
import app.chat2.CurrentTimeFunction
import app.entertainment.room.ListClickListener
import app.entertainment.room.ViewActionHandler
import app.chat2.HomeUiBinder
import app.list.NestedRowAdapter
import app.recharge.agency.LedgerActionListener
import app.util3.AppUtils
import app.widget.SpacingDecoration
import analytics2.NumberFormatter
import java.text.DecimalFormatSymbols
import java.util.Locale
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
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
import app.util4.ImageLoader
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
import androidx.viewbinding.ViewBindings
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
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.main.HomeScopeSwitchView
import java.text.DecimalFormat

@Suppress("UNCHECKED_CAST")
class GiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Selects which list variant this adapter drives; the other fields change meaning with it. */
    val mode: Int
    var data: Any? = null
    var items: Any? = null
    var state: Any? = null
    var extra: Any? = null

    /**
     * Fixed by the chosen constructor of the lists below (the second group of constructors), -1
     * for the [mode] lists above. Every override switches on it, and the else branches serve
     * kind 17, the recharge tiles. [source], [items] and [state] change meaning with each kind.
     */
    val kind: Int
    var source: Any? = null

    /** Gift catalog grid. */
    constructor(listener: GiftSelectHandler) : super() {
        mode = 0
        kind = -1
        data = listener
        setHasStableIds(true)
        items = AsyncListDiffer(this, GiftItemCallback(2))
    }

    /** Selectable thumbnail strip. */
    constructor(sheet: ThumbnailSheet) : super() {
        mode = 5
        kind = -1
        data = sheet
        items = ArrayList<GiftItem>()
        state = emptyMap<Int, String>()
        setHasStableIds(true)
    }

    /** Owned-room header card. */
    constructor(roomTap: RoomTapCallback, coverTap: RoomTapCallback, action: RoomActionCallback) : super() {
        mode = 3
        kind = -1
        data = roomTap
        items = coverTap
        extra = action
        state = ActionCallbackNone
    }

    /** Country list with a primary and an optional selection. */
    constructor(primaryId: Int?, optionalId: Int?, clickListener: ViewActionHandler) : super() {
        mode = 2
        kind = -1
        data = emptyList<GatewayCountryModel>()
        extra = primaryId
        state = optionalId
        items = clickListener
    }

    /** Single row that hosts a nested horizontal list. */
    internal constructor(owner: CurrentTimeFunction) : super() {
        mode = 4
        kind = -1
        data = owner
        items = NestedRowConfig
        extra = NestedRowAdapter(this, 6)
        state = emptyList<Any>()
    }

    /** Setting rows with an optional sub text and icon. */
    constructor(context: androidx.media3.ui.PlayerControlView, items: Array<String>, icons: Array<Drawable?>) : super() {
        mode = 1
        kind = -1
        state = context
        data = items
        this.items = arrayOfNulls<String>(items.size)
        extra = icons
    }

    private fun bindEmpty(holder: RecyclerView.ViewHolder, position: Int) {}

    /**
     * Returns the index in the differ's current list, which may lag behind a list still being
     * diffed. Returns -1 when no gift has that id.
     */
    fun findPositionOfGift(giftId: Int): Int {
        val list = (items as AsyncListDiffer<GiftCatalogItemDto>).currentList
        for (i in list.indices) { if (list[i].gift_id == giftId) return i }
        return -1
    }

    /**
     * The selected gift id of mode 0: GiftSelectHandler sets it under this name, and the bind reads
     * it from [extra].
     */
    var selectedValue: Any?
        get() = extra
        set(value) {
            extra = value
        }

    /** Rebinds the row of [giftId] (mode 0); a null id or one not in the list changes nothing. */
    fun notifyGiftChanged(giftId: Int?) {
        if (giftId == null) return
        val index = findPositionOfGift(giftId)
        if (index >= 0) notifyItemChanged(index)
    }

    fun isItemEnabled(position: Int): Boolean {
        val h = state as androidx.media3.ui.PlayerControlView
        val player = h.player ?: return false
        return when (position) {
            0 -> (player as androidx.media3.common.BasePlayer).isCommandAvailable(13)
            1 -> (player as androidx.media3.common.BasePlayer).isCommandAvailable(30) && (h.player as androidx.media3.common.BasePlayer).isCommandAvailable(29)
            else -> true
        }
    }

    /**
     * Same-reference states are ignored. Otherwise the notify call is chosen so the RecyclerView
     * sees a count change matching the change in itemCount.
     */
    fun setState(newState: ActionCallback) {
        if (newState != state) {
            val oldCount = itemCount
            // The row's view type is 2101 for an OwnedRoom and 2102 for anything else. A change
            // between the two needs a full rebind so a holder of the new type is created.
            val isCrossing = oldCount == 1 && newState != ActionCallbackNone &&
                (if (state is OwnedRoom) 2101 else 2102) !=
                (if (newState is OwnedRoom) 2101 else 2102)
            state = newState
            when {
                // Going from zero rows to one uses a full refresh instead of an insert
                // notification.
                oldCount == 0 && itemCount == 1 -> notifyDataSetChanged()
                oldCount == 1 && itemCount == 0 -> notifyItemRemoved(0)
                isCrossing -> notifyItemChanged(0)
                itemCount == 1 -> {
                    // Same view type, so a payload change lets the existing holder rebind in place
                    // without the default change animation.
                    notifyItemChanged(0, Unit)
                }
            }
        }
    }

    /**
     * The diff is calculated against the old list before data is swapped. Updates are dispatched
     * only after the swap, so itemCount already reflects the new list when the RecyclerView asks.
     */
    fun submitList(newItems: List<Any>) {
        val oldItems = data as List<Any>
        val list = newItems
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, list, 8))
        data = list
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Both the old and the new ids are refreshed, so rows that lose a mark are redrawn as well as
     * rows that gain one.
     */
    fun updateSelection(primaryId: Int?, optionalId: Int?) {
        val oldPrimary = extra as Int?
        val oldOptional = state as Int?
        extra = primaryId
        state = optionalId

        // A set is used so that an id that is, for example, both old and new primary is notified
        // once. Null ids add nothing.
        val changed = mutableSetOf<Int>()
        oldPrimary?.let { changed.add(it) }
        oldOptional?.let { changed.add(it) }
        primaryId?.let { changed.add(it) }
        optionalId?.let { changed.add(it) }

        for (countryId in changed) {
            val index = (data as List<GatewayCountryModel>).indexOfFirst { it.id == countryId }
            // Ids that are not in the current list are skipped.
            if (index >= 0) notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = if (kind >= 0) kindItemCount() else when (mode) {
        0 -> (items as AsyncListDiffer<GiftCatalogItemDto>).currentList.size
        1 -> (data as Array<String>).size
        2 -> (data as List<Any?>).size
        // The header card exists only while a real state is set. ActionCallbackNone means zero
        // rows.
        3 -> if (state != ActionCallbackNone) 1 else 0
        // The nested row is shown as a single row, and only while its backing list is non-empty.
        4 -> if ((state as List<Any?>).isNotEmpty()) 1 else 0
        else -> (items as ArrayList<Any?>).size
    }

    /**
     * Stable ids are turned on for modes 0, 1 and 5. In modes 0 and 5 gift_id must be unique
     * within the list, or the RecyclerView will confuse rows.
     */
    override fun getItemId(position: Int): Long = if (kind >= 0) kindItemId(position) else when (mode) {
        0 -> (items as AsyncListDiffer<GiftCatalogItemDto>).currentList[position].gift_id.toLong()
        1 -> position.toLong()
        5 -> (items as ArrayList<GiftItem>)[position].gift_id.toLong()
        else -> super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int = if (kind >= 0) kindItemViewType(position) else when (mode) {
        3 -> if (state is OwnedRoom) 2101 else 2102
        4 -> 2202
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (kind >= 0) kindCreateViewHolder(parent, viewType) else when (mode) {
        0 -> {
            var view: View? = null
            val pool = GiftPanelPreloader.viewCache
            // A pooled view taken from another activity would carry the wrong context, so a
            // mismatch empties the whole pool instead of leaving it there.
            if (!pool.isEmpty()) {
                // A preloaded view is only reused inside the activity it was inflated for.
                val activity = GiftPanelPreloader.activityRef?.get()
                var owner: Activity? = null
                if (activity != null) {
                    var context: Context = parent.context
                    // Unwraps ContextWrapper layers until an Activity is reached. If the chain
                    // ends without one, owner stays null and the pool is cleared.
                    while (true) {
                        if (context is Activity) {
                            owner = context
                            break
                        }
                        if (context is ContextWrapper) {
                            context = context.baseContext
                            continue
                        }
                        break
                    }
                }
                // A finishing or destroyed activity also invalidates the pool.
                if (activity != null && activity === owner && !activity.isFinishing && !activity.isDestroyed) {
                    view = pool.removeFirst()
                } else {
                    GiftPanelPreloader.reset()
                }
            }
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(2131558898, parent, false)
            }
            GiftItemViewHolder(view, data as GiftSelectHandler)
        }
        1 -> {
            val view = LayoutInflater.from((state as androidx.media3.ui.PlayerControlView).context).inflate(2131558638, parent, false)
            E1.m_2(state as androidx.media3.ui.PlayerControlView, view)
        }
        2 -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558731, parent, false)
            CountryViewHolder(view, items as ViewActionHandler)
        }
        3 -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            var root =
                if (viewType == 2101) {
                    layoutInflater.inflate(2131558792, parent, false).apply {
                        clipToOutline = true
                        findViewById<View>(2131363728).clipToOutline = true
                    }
                } else {
                    layoutInflater.inflate(2131558791, parent, false).also { v ->
                        val dp = v.resources.displayMetrics.density
                        v.background = RadialGradientDrawable(
                            intArrayOf(-6599681, -9822264, -13825173),
                            floatArrayOf(0.0f, 0.5f, 1.0f),
                            10 * dp,
                        )
                        v.clipToOutline = true
                        v.setOnClickListener(ActionClickListener(this, 0))
                        (v.findViewById<View>(2131363724)).setOnClickListener(ActionClickListener(this, 1))
                    }
                }
            // Every header card gets the same tag, whichever of the two layouts was inflated.
            root.setTag(2131364687, ShadowDrawable.viewTag)
            RecyclerItemHolder(root)
        }
        4 -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558799, parent, false)
            val emojiList = view as RecyclerView
            emojiList.apply {
                val context = parent.context
                // A horizontal list in normal order.
                layoutManager = LinearLayoutManager(context, 0, false)
                // A 6dp gap, for example 18px at density 3.0.
                val convert = (6 * parent.resources.displayMetrics.density).toInt()
                addItemDecoration(SpacingDecoration(convert, 3))
                // Item animations are turned off for this row.
                itemAnimator = null
                // The same nested adapter instance is attached to every holder created for this
                // row.
                adapter = extra as NestedRowAdapter
            }
            RecyclerItemHolder(emojiList)
        }
        else -> {
            run {
                val view = LayoutInflater.from(parent.context).inflate(2131558896, parent, false) as ViewGroup
                ThumbnailViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (kind >= 0) return kindBindViewHolder(holder, position)
        when (mode) {
            0 -> {
                val giftHolder = holder as GiftItemViewHolder
                // Rows are read from the differ, not from data, which holds the listener in this
                // mode.
                val gift = (items as AsyncListDiffer<GiftCatalogItemDto>).currentList[position]
                val selectedId = extra as Int?
                val isSelected = selectedId != null && gift.gift_id == selectedId
                // A pending pulse for the selected gift is played once and then consumed.
                val shouldPulse = if (isSelected) (state as Int?) == gift.gift_id else false
                // Clearing the pending pulse here means a later rebind of the same gift does not
                // pulse again.
                if (shouldPulse) state = null

                giftHolder.nameView.text = gift.name
                // Locale.US keeps the grouping and decimal symbols fixed whatever the device
                // locale.
                val symbols = DecimalFormatSymbols(Locale.US)
                giftHolder.priceView.text = NumberFormatter.format(
                    gift.diamonds,
                    NumberFormatter.createDecimalFormat(symbols, '.', "#,###", symbols),
                )

                val url = AppUtils.normalizeHttpsUrl(gift.icon)
                val iconView = giftHolder.iconView
                // The icon is cleared before any load. A recycled holder then never shows the
                // previous gift while loading, and stays empty when the URL is missing.
                Glide.with(iconView).clear(iconView)
                iconView.setImageDrawable(null)
                if (url != null && !url.isBlank()) {
                    val request = Glide.with(iconView).load(url).g().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    val size = giftHolder.iconSizePx
                    request.override(size, size).o().into(iconView)
                }

                giftHolder.globalBadge.visibility = if (gift.is_global_banner) View.VISIBLE else View.GONE

                val animUrl = gift.animation_url
                val showsAnimation =
                    !(gift.animation_type == "png" || animUrl == null || animUrl.isBlank())
                giftHolder.animationBadge.visibility = if (showsAnimation) View.VISIBLE else View.GONE

                val selectionAlpha = if (isSelected) 1.0f else 0.0f
                giftHolder.selectionFrame.alpha = selectionAlpha
                // Unselected items are slightly dimmed rather than hidden.
                val itemAlpha = if (isSelected) 1.0f else 0.94f
                giftHolder.itemView.alpha = itemAlpha
                iconView.scaleX = 1.0f
                iconView.scaleY = 1.0f
                val view = giftHolder.cardView
                if (shouldPulse) {
                    // Running animations are cancelled and scale is reset, so a pulse always
                    // starts from 1.0 even on a holder that was mid-pulse.
                    view.animate().cancel()
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    giftHolder.selectionFrame.animate().cancel()
                    giftHolder.selectionFrame.scaleX = 1.0f
                    giftHolder.selectionFrame.scaleY = 1.0f

                    view.animate().scaleX(1.03f).scaleY(1.03f).setDuration(90L)
                        .withEndAction(PulseEndAction(giftHolder, 0)).start()
                    giftHolder.selectionFrame.animate().scaleX(1.03f).scaleY(1.03f).setDuration(90L)
                        .withEndAction(PulseEndAction(giftHolder, 1)).start()
                } else {
                    // A recycled holder could still be scaled from an earlier pulse, so scale is
                    // reset on every non-pulsing bind.
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    giftHolder.selectionFrame.scaleX = 1.0f
                    giftHolder.selectionFrame.scaleY = 1.0f
                }

                giftHolder.itemView.setOnClickListener(ClickDispatcher(giftHolder, 4, gift))
            }
            1 -> {
                val settingHolder = holder as E1.m_2
                val visible = isItemEnabled(position)
                val rootView = settingHolder.itemView
                // Disabled rows stay in the list but collapse to 0x0. Positions therefore keep
                // lining up with the title, subtext and icon arrays.
                rootView.layoutParams = if (visible) {
                    RecyclerView.LayoutParams(-1, -2)
                } else {
                    RecyclerView.LayoutParams(0, 0)
                }

                settingHolder.u.text = (data as Array<String>)[position]
                val text = (items as Array<String?>)[position]
                if (text == null) {
                    // The GONE states set here are never reverted on this path. With fixed rows
                    // each position keeps the same holder content.
                    settingHolder.v.visibility = View.GONE
                } else {
                    settingHolder.v.text = text
                }
                val icon = (extra as Array<Drawable?>)[position]
                if (icon == null) {
                    settingHolder.w.visibility = View.GONE
                } else {
                    settingHolder.w.setImageDrawable(icon)
                }
            }
            2 -> {
                val countryHolder = holder as CountryViewHolder
                val country = (data as List<GatewayCountryModel>)[position]
                val primaryId = extra as Int?
                val optionalId = state as Int?
                val rootView = countryHolder.itemView
                val flagView = countryHolder.codeText
                flagView.text = country.getFlag(rootView.context)
                val label = countryHolder.nameText
                val displayName = country.getDisplayName(rootView.context)
                label.text = displayName
                val itemId = country.id
                // Bold style (1) marks the primary selection, and regular style (0) is used for
                // the rest.
                val isPrimary = if (primaryId != null) primaryId == itemId else false
                val isOptional = if (optionalId == null) false else optionalId == itemId
                label.setTypeface(label.typeface, if (isPrimary) 1 else 0)
                // The optional-suffix label is shown only when the country is not also the
                // primary, so a country marked both shows as primary only.
                if (isOptional && !isPrimary) {
                    label.text = rootView.context.getString(
                        2131886593,
                        label.text.toString(),
                        rootView.context.getString(2131886699),
                    )
                }
                rootView.setOnClickListener(ListClickListener(countryHolder, 4, country))
            }
            3 -> {
                // If the state is not an OwnedRoom, the holder is left as it was.
                val ownedRoom = state as? OwnedRoom
                if (ownedRoom != null) {
                    val root = holder.itemView
                    val resources = root.resources
                    val coverUrl = AppUtils.normalizeHttpsUrl(ownedRoom.cover)
                    val image = root.findViewById<ImageView>(2131363728)
                    val banner = root.findViewById<ImageView>(2131363726)
                    // The cover URL is cached in a view tag. Payload rebinds with the same cover
                    // then skip both Glide loads and the image does not flicker.
                    val sameCover = image.getTag(2131364688) == coverUrl
                    if (!sameCover) {
                        image.setTag(2131364688, coverUrl)
                        // An 80dp square avatar, for example 240px at density 3.0.
                        val avatarPx = (80 * resources.displayMetrics.density).toInt()
                        val glide = Glide.with(image)
                        glide.load(coverUrl).p().override(avatarPx, avatarPx)
                            .b().V(h3.c_2.b()).into(image)
                        // Screen width minus 16dp by 108dp. At 1080px wide and density 3.0 that is
                        // 1032x324.
                        val widthPx = resources.displayMetrics.widthPixels - (16 * resources.displayMetrics.density).toInt()
                        val heightPx = (108 * resources.displayMetrics.density).toInt()
                        glide.load(coverUrl).override(widthPx, heightPx)
                            .E(BannerTransformation(), true).V(h3.c_2.b()).into(banner)
                    }

                    val title = root.findViewById<ContinuousMarqueeTextView>(2131363732)
                    val displayTitle = HomeUiBinder.cleanText(ownedRoom.title)
                    val mainTitle = displayTitle.length > 0
                    val roomId = ownedRoom.roomId
                    // An empty title after cleaning falls back to a string built from the room id.
                    val resolvedTitle = if (mainTitle) displayTitle else resources.getString(2131889325, roomId.toString())
                    title.text = resolvedTitle

                    val lockIv = root.findViewById<View>(2131364129)
                    lockIv.visibility = if (ownedRoom.locked) View.VISIBLE else View.GONE

                    val countFrame = root.findViewById<View>(2131363735)
                    val totalViewers = ownedRoom.audience
                    // A null audience hides the counter. Zero still shows the frame, with the
                    // alternate background and text.
                    if (totalViewers == null) {
                        countFrame.visibility = View.GONE
                    } else {
                        countFrame.visibility = View.VISIBLE
                        val isCountVisible = totalViewers > 0
                        root.findViewById<View>(2131363734).setBackgroundResource(
                            if (isCountVisible) 2131231287 else 2131231291,
                        )
                        root.findViewById<TextView>(2131363733).text = if (isCountVisible) {
                            resources.getString(2131888243, HomeRoomCache2.formatCount(totalViewers))
                        } else {
                            resources.getString(2131888244)
                        }
                    }

                    val idLabel = root.findViewById<TextView>(2131363730)
                    idLabel.text = resources.getString(2131888241, roomId.toString())

                    root.findViewById<View>(2131363731).setOnClickListener(
                        LedgerActionListener(this, 28, ownedRoom),
                    )
                    root.setOnClickListener(ActionClickListener(this, 2))
                    root.findViewById<View>(2131363729).setOnClickListener(
                        ActionClickListener(this, 3),
                    )
                }
            }
            4 -> {
            }
            else -> {
                val thumbHolder = holder as ThumbnailViewHolder
                val item = (items as ArrayList<GiftItem>)[position]
                val selectedId = extra as Int?
                val isSelected = if (selectedId != null) item.gift_id == selectedId else false
                // The map gives a fallback URL per gift_id. A non-blank previewIcon, or otherwise
                // icon, overrides it.
                var imageUrl = (state as Map<Int, String?>)[item.gift_id]
                val itemId = item.gift_id
                // The check mark animates only when this item just became selected in place.
                val boundId = thumbHolder.boundItemId
                // The check animates only when this holder is rebinding the same gift that was
                // previously unselected. New or recycled bindings show the final state without
                // animation.
                val animateCheck = isSelected && boundId != null && boundId == itemId && !thumbHolder.isChecked
                // Reset runs after the previous bound id and selection are read, because those are
                // what decide the animation.
                thumbHolder.reset()
                thumbHolder.boundItemId = itemId
                thumbHolder.isChecked = isSelected
                val rootView = thumbHolder.itemView
                rootView.contentDescription = item.name
                rootView.isSelected = isSelected
                // A blank previewIcon is treated as absent, so icon is used.
                val preferred = item.previewIcon?.takeIf { !it.isBlank() } ?: item.icon
                if (preferred != null && !preferred.isBlank()) {
                    imageUrl = preferred
                }
                val iconView = thumbHolder.image
                if (imageUrl != null && !imageUrl.isBlank()) {
                    // If resolving fails, the raw string is loaded as it is.
                    val resolved = AppUtils.normalizeHttpsUrl(imageUrl) ?: imageUrl
                    val request = Glide.with(iconView).b().load(resolved).g().o()
                    val size = thumbHolder.iconSize
                    request.override(size, size).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .u(2131231710).l(2131231710).into(iconView)
                }
                iconView.alpha = if (isSelected) 1.0f else 0.55f
                val checkIcon = thumbHolder.checkView
                // INVISIBLE rather than GONE keeps the layout stable when selection toggles.
                checkIcon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                if (animateCheck) {
                    checkIcon.scaleX = 0.3f
                    checkIcon.animate().scaleX(1.0f).setDuration(180L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                } else {
                    checkIcon.scaleX = 1.0f
                }
                rootView.setOnClickListener(DispatchClickListener(this, 22, item))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (kind >= 0) return kindViewRecycled(holder)
        when (mode) {
            0 -> (holder as GiftItemViewHolder).reset()
            5 -> (holder as ThumbnailViewHolder).reset()
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return if (kind >= 0) kindFailedToRecycleView(holder) else if (mode == 0) {
            (holder as GiftItemViewHolder).reset()
            // The holder is reset first. Returning false lets the RecyclerView discard the view
            // instead of reusing it mid-animation.
            false
        } else if (mode == 5) {
            (holder as ThumbnailViewHolder).reset()
            false
        } else {
            super.onFailedToRecycleView(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (mode == 5) {
            val target = (holder as ThumbnailViewHolder).itemView
            // Keeps the attached thumbnail's alpha inside 0 to 1.
            target.alpha = target.alpha.coerceIn(0.0f, 1.0f)
        }
    }

    // The lists of the second group of constructors (kind 0 to 17), from GiftAdapter.2.kt.

    constructor(types: List<GiftType>, callbacks: GiftPanelCallbacks) : super() {
        kind = 0
        mode = -1
        source = types
        items = callbacks
        setHasStableIds(true)
        // The selected type starts as the first in the list, or ORDINARY when the list is empty.
        state = (source as List<GiftType>).firstOrNull() ?: GiftType.ORDINARY
    }

    constructor(callbacks: GiftPanelCallbacks) : super() {
        kind = 1
        mode = -1
        source = callbacks
        setHasStableIds(true)
        items = ArrayList<PickableUser>()
        // Ids of the selected users. Binding checks membership here, and the set keeps insertion
        // order.
        state = LinkedHashSet<Int>()
    }

    constructor(onTileClick: (GameTile) -> Unit) : super() {
        kind = 2
        mode = -1
        source = emptyList<GameTile>()
        items = onTileClick
        val differ = AsyncListDiffer(this, KeyedItemCallback(1))
        state = differ
        differ.submitList((source as List<GameTile>).toMutableList(), null)
    }

    constructor(listener: PackagePickListener) : super() {
        kind = 3
        mode = -1
        items = listener
        // The options start empty and state starts unset, so no package is selected at first.
        source = emptyList<PackageOption>()
    }

    constructor(onPick: (UserRow) -> Unit, onOpen: (UserRow) -> Unit) : super() {
        kind = 4
        mode = -1
        source = onPick
        items = onOpen
        val differ = AsyncListDiffer(this, KeyedItemCallback(2))
        state = differ
        differ.submitList(emptyList<UserRow>().toMutableList(), null)
    }

    constructor(actions: MomentActions, menuActions: MomentActions) : super() {
        kind = 5
        mode = -1
        source = emptyList<MomentPhoto>()
        items = actions
        state = menuActions
    }

    constructor(actions: PostActions, menuActions: PostActions) : super() {
        kind = 6
        mode = -1
        source = emptyList<MomentPost>()
        items = actions
        state = menuActions
    }

    constructor(listener: GiftPanelListener) : super() {
        kind = 7
        mode = -1
        source = listener
        items = ArrayList<GiftTypeDto>()
    }

    /**
     * The Byte only sets this overload apart from the single-listener constructor, and its value
     * is never read.
     */
    constructor(listener: GiftPanelListener, marker: Byte) : super() {
        kind = 8
        mode = -1
        source = listener
        items = ArrayList<GiftCatalogItemDto>()
    }

    constructor(listener: UserRowListener, actions: UserRowActions) : super() {
        kind = 9
        mode = -1
        source = listener
        items = actions
        state = ArrayList<UserListEntry>()
    }

    constructor(listener: ItemSelectListener) : super() {
        kind = 10
        mode = -1
        source = emptyList<GameCatalogItemDto>()
        items = listener
        val differ = AsyncListDiffer(this, KeyedItemCallback(9))
        state = differ
        differ.submitList((source as List<GameCatalogItemDto>).toMutableList(), null)
    }

    constructor(listener: HomeScopeListener) : super() {
        kind = 11
        mode = -1
        source = listener
        items = HomeScope.FRIENDS
    }

    constructor(host: QuickGiftHost) : super() {
        kind = 12
        mode = -1
        items = host
        // Holds the adapter that onCreateViewHolder attaches to the nested horizontal list. source
        // only decides whether that single row exists.
        state = androidx.recyclerview.widget.ConcatAdapter(this, 7)
        source = emptyList<Any>()
    }

    constructor(listener: TierListener) : super() {
        kind = 13
        mode = -1
        source = listener
        items = ArrayList<PackageTier>()
    }

    constructor(suggestions: List<String>, onPick: (String) -> Unit, onMore: () -> Unit) : super() {
        kind = 14
        mode = -1
        source = suggestions
        items = onPick
        state = onMore
    }

    constructor(bindRow: (UserRowBinding, Any?) -> Unit) : super() {
        kind = 15
        mode = -1
        source = bindRow
        state = ArrayList<Any?>()
    }

    constructor(selectedCode: String?, listener: ItemSelectListener) : super() {
        kind = 16
        mode = -1
        source = selectedCode
        items = listener
        state = emptyList<OptionListEntry>()
    }

    constructor(listener: TileListener) : super() {
        kind = 17
        mode = -1
        source = listener
        items = ArrayList<RechargeTile>()
    }

    /**
     * Keeps list order and drops ids of zero or below. Example: ids [3, 0, -1, 7] give [3, 7].
     */
    fun positiveIds(): ArrayList<Int> {
        val users = items as ArrayList<PickableUser>
        return users.map { it.id }.filterTo(ArrayList()) { it > 0 }
    }

    /**
     * Rebinds only the matching row with a payload, so the kind 4 partial bind updates just its
     * selection. An unknown id changes nothing.
     */
    fun notifySelectionChanged(userId: Int) {
        val rows = (state as AsyncListDiffer<*>).currentList
        val index = rows.indexOfFirst { (it as UserRow).userId == userId }
        if (index >= 0) {
            notifyItemChanged(index, "payload_selection")
        }
    }

    /**
     * A null id or an id that is not in the list is a no-op. Only the first row with that id is
     * refreshed.
     */
    fun refreshGiftType(typeId: Int?) {
        if (typeId != null) {
            val index = (items as ArrayList<GiftTypeDto>).indexOfFirst { it.id == typeId }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * A null id or an id that is not in the list is a no-op. Only the first gift with that id is
     * refreshed.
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
     * state holds the selected tier id, and null means none. Only the previously selected row and
     * the newly selected row are rebound. Example: moving from id 5 to id 8 rebinds those two
     * rows. Passing the current id does nothing.
     */
    fun selectTier(id: Int?) {
        if ((state as Int?) != id) {
            val previous = state as Int?
            state = id
            val tiers = items as ArrayList<PackageTier>
            // A previous or new id that is not in the list is skipped, so clearing the selection
            // rebinds only the old row.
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

    fun submit(list: List<*>) {
        when (kind) {
            2 -> {
                // The game tile list is kept in source as well as in the differ. Item count and
                // binding read only the differ's current list.
                source = list
                (state as AsyncListDiffer<Any?>).submitList(list.toMutableList(), null)
            }
            else -> {
                // A plain list is replaced wholesale: all old rows are reported removed using the
                // size from before the clear, then the new rows are reported inserted. No diff is
                // computed.
                val current = state as ArrayList<Any?>
                val size = current.size
                current.clear()
                notifyItemRangeRemoved(0, size)
                current.addAll(list)
                notifyItemRangeInserted(0, current.size)
            }
        }
    }

    /**
     * The old contents are copied before the backing list is cleared, so the diff compares the
     * real previous rows. The list is replaced before dispatchUpdatesTo, so the adapter already
     * reports the new size when RecyclerView applies the updates.
     */
    fun setItems(list: List<*>) {
        when (kind) {
            1 -> {
                val current = items as ArrayList<Any?>
                // For the pickable users, an equal list skips both the diff and any notification.
                if (current != list) {
                    val old = current.toMutableList()
                    val diff = DiffUtil.calculateDiff(ListDiffCallback(old, list, 0))
                    current.clear()
                    current.addAll(list)
                    diff.dispatchUpdatesTo(this)
                }
            }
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

    private fun kindItemCount(): Int {
        return when (kind) {
            0 -> (source as List<*>).size
            1 -> (items as ArrayList<*>).size
            2 -> (state as AsyncListDiffer<*>).currentList.size
            3 -> (source as List<*>).size
            4 -> (state as AsyncListDiffer<*>).currentList.size
            5 -> (source as List<*>).size
            6 -> (source as List<*>).size
            7 -> (items as ArrayList<*>).size
            8 -> (items as ArrayList<*>).size
            9 -> (state as ArrayList<*>).size
            10 -> (state as AsyncListDiffer<*>).currentList.size
            11 -> 1
            // The nested list takes up one row while source has entries, and no row when source is
            // empty.
            12 -> if (!(source as List<*>).isEmpty()) 1 else 0
            13 -> (items as ArrayList<*>).size
            // The extra row is the footer after the last suggestion, so an empty suggestion list
            // still shows one row.
            14 -> (source as List<*>).size + 1
            15 -> (state as ArrayList<*>).size
            16 -> (state as List<*>).size
            else -> (items as ArrayList<*>).size
        }
    }

    private fun kindItemId(position: Int): Long {
        return when (kind) {
            0 -> {
                val id = (source as List<GiftType>)[position].id
                (id ?: position).toLong()
            }
            // Stable ids are user ids, so two users with the same id in one list break
            // RecyclerView's stable-id contract.
            1 -> (items as ArrayList<PickableUser>)[position].id.toLong()
            else -> super.getItemId(position)
        }
    }

    private fun kindItemViewType(position: Int): Int {
        return when (kind) {
            // Section headers use view type 1 and users type 0. onCreateViewHolder relies on these
            // values.
            9 -> when ((state as ArrayList<UserListEntry>)[position]) {
                is SectionHeader -> 1
                is UserEntry -> 0
            }
            11 -> 2103
            12 -> 2105
            // The last position is the footer, type 1. Every other position is a suggestion, type
            // 0.
            14 -> if (position != itemCount - 1) 0 else 1
            // Headers are view type 0 and option rows type 1, matching the branch in
            // onCreateViewHolder.
            16 -> if ((state as List<*>)[position] !is OptionHeader) 1 else 0
            else -> super.getItemViewType(position)
        }
    }

    private fun kindCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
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
            7 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558761, parent, false)
                return GiftCategoryHolder(v)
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
                // The label index is the scope ordinal passed to select() in onBindViewHolder, so
                // labels must follow HomeScope's declaration order.
                val roomText = parent.context.getString(2131887505)
                val friendsText = parent.context.getString(2131887504)
                val labels = tabs.labels
                (labels[0] as TextView).text = roomText
                (labels[1] as TextView).text = friendsText
                tabs.setOnSelect(ScopeSelectHandler(this, 15))
                return SimpleHolder(tabs)
            }
            12 -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558799, parent, false)
                val recycler = v as RecyclerView
                val dp = parent.resources.displayMetrics.density
                recycler.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                // Worked numbers: at density 3.0 the 8 dp spacing is 24 px and the 2 dp top
                // padding is 6 px.
                val spacingPx = (8 * dp).toInt()
                recycler.addItemDecoration(GridSpacingDecoration(spacingPx, 3))
                recycler.addItemDecoration(ChatItemDecoration())
                recycler.setPaddingRelative(recycler.paddingStart, (2 * dp).toInt(), recycler.paddingEnd, spacingPx)
                // With no item animator, changes in the nested list appear without animation.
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
            15 -> {
                val root = LayoutInflater.from(parent.context).inflate(2131558854, parent, false)
                // Tracks which lookup is pending, so the exception names the first missing child
                // id. If any child is absent, creating the row throws instead of returning a
                // holder.
                var missingId = 2131363158
                val avatar = ViewBindings.findChildViewById<View>(root, 2131363158) as ImageView?
                if (avatar != null) {
                    missingId = 2131365467
                    val nameText = ViewBindings.findChildViewById<View>(root, 2131365467) as TextView?
                    if (nameText != null) {
                        missingId = 2131365488
                        val detailText = ViewBindings.findChildViewById<View>(root, 2131365488) as TextView?
                        if (detailText != null) {
                            missingId = 2131365578
                            val badge = ViewBindings.findChildViewById<View>(root, 2131365578) as UserIdBadgeView?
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
            16 -> {
                if (viewType != 0) {
                    val v = LayoutInflater.from(parent.context).inflate(2131558923, parent, false)
                    // As with kind 15, the last failed lookup decides which id the exception
                    // message names.
                    var missingId = 2131363326
                    val logo = ViewBindings.findChildViewById<View>(v, 2131363326) as ImageView?
                    if (logo != null) {
                        missingId = 2131365416
                        val subtitle = ViewBindings.findChildViewById<View>(v, 2131365416) as TextView?
                        if (subtitle != null) {
                            missingId = 2131365417
                            val titleText = ViewBindings.findChildViewById<View>(v, 2131365417) as TextView?
                            if (titleText != null) {
                                val linearLayout = v as LinearLayout
                                val binding = OptionRowBinding(linearLayout, logo, subtitle, titleText)
                                return OptionRowHolder(binding)
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
                } else {
                    val context = parent.context
                    val dpScale = context.resources.displayMetrics.density
                    val textView = TextView(context)
                    // The arguments -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, for
                    // width and height.
                    textView.layoutParams = RecyclerView.LayoutParams(-1, -2)
                    // Worked numbers: at density 2.0 the side and top padding is 28 px and the
                    // bottom padding 12 px.
                    val pad = (14 * dpScale).toInt()
                    val padBottom = (6 * dpScale).toInt()
                    textView.setPadding(pad, pad, pad, padBottom)
                    // Unit 2 is COMPLEX_UNIT_SP, so the text is 12 sp. Style 1 in the next line is
                    // Typeface.BOLD.
                    textView.setTextSize(2, 12f)
                    textView.setTypeface(textView.typeface, 1)
                    textView.setTextColor(context.getColor(2131101038))
                    // The value 5 is TEXT_ALIGNMENT_VIEW_START, so headers follow the layout
                    // direction in RTL locales.
                    textView.textAlignment = 5
                    return OptionHeaderHolder(textView)
                }
            }
            else -> {
                val binding = RechargeTileBinding.inflate(LayoutInflater.from(parent.context), parent)
                return RechargeTileHolder(binding)
            }
        }
    }

    private fun kindBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val viewHolder = holder as GiftTypeTabHolder
                val type = (source as List<GiftType>)[position]
                val context = viewHolder.itemView.context
                // Binding requires a non-null id and throws otherwise, while getItemId falls back
                // to the position for a null id.
                viewHolder.label.text = GiftTypeLabels.label(type.id!!, context, GiftTypeNames.names[type.id])
                // Compared by identity, so state must be the exact GiftType instance taken from
                // the list, not an equal copy.
                val isSelected = type === state
                viewHolder.indicator.setBackgroundColor(Color.parseColor(if (isSelected) "#16E3A1" else "#00000000"))
                viewHolder.label.alpha = if (isSelected) 1.0f else 0.78f
                viewHolder.itemView.setOnClickListener(BoundClick(this, 5, type))
            }
            1 -> {
                val viewHolder = holder as PickableUserHolder
                val user = (items as ArrayList<PickableUser>)[position]
                val isSelected = (state as LinkedHashSet<Int>).contains(user.id)
                // Clears what the previous user left in the recycled row before the new values are
                // set.
                viewHolder.reset()
                viewHolder.nameLabel.text = user.name
                val avatar = viewHolder.avatar
                var url = user.avatarUrl
                if (url != null && !url.isBlank()) {
                    // If resolving returns null, the raw URL is used as it stands.
                    val resolved = AppUtils.normalizeMediaUrl(url)
                    if (resolved != null) {
                        url = resolved
                    }
                    ImageLoads.prepare(avatar)
                    val request = Glide.with(avatar).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    val size = viewHolder.avatarSize
                    // The avatar is loaded at avatarSize square rather than at the view's measured
                    // size.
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
                if (isSelected) {
                    val count = user.count
                    // A selected user shows the count only when it is above zero. Otherwise the
                    // check mark is shown.
                    if (count != null && count > 0) {
                        // Locale.US keeps the count in ASCII digits whatever the device locale.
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
                // Featured tiles get 4 dp vertical padding and other tiles 8 dp. At density 2.0
                // that is 8 px or 16 px.
                val vertical = ((if (featured) 4.0f else 8.0f) * density).toInt()
                itemView.setPadding(itemView.paddingLeft, vertical, itemView.paddingRight, vertical)
                val params = title.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    val top = ((if (!featured) 6.0f else 4.0f) * density).toInt()
                    // The layout params are reassigned only when the margin changes, since setting
                    // them requests a new layout.
                    if (params.topMargin != top) {
                        params.topMargin = top
                        title.layoutParams = params
                    }
                }
                // Featured icons are 56 dp and others 48 dp. At density 3.0 that is 168 px or 144
                // px.
                val iconSize = ((if (featured) 56 else 48) * density).toInt()
                val icon = viewHolder.icon
                val iconParams = icon.layoutParams
                if (iconParams != null && (iconParams.width != iconSize || iconParams.height != iconSize)) {
                    iconParams.width = iconSize
                    iconParams.height = iconSize
                    icon.layoutParams = iconParams
                }
                icon.scaleType = if (!bundled && !featured) ImageView.ScaleType.CENTER_INSIDE
                else ImageView.ScaleType.CENTER_CROP
                // A null icon URL becomes an empty string, which skips the network load below.
                val iconUrl = tile.iconUrl?.trim()?.toString() ?: ""
                val url = (AppUtils.normalizeMediaUrl(iconUrl) ?: iconUrl).trim().toString()
                // 16 dp corner radius, kept at least 1 px on very low densities.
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
                // A bundled tile always shows a local drawable, its own iconRes if set. If the
                // Glide call throws, the drawable is set directly instead.
                if (bundled) {
                    if (iconRes != null) {
                        fallbackRes = iconRes
                    }
                    runCatching {
                        Glide.with(icon).load(fallbackRes).transform(CenterCrop(), RoundedCorners(radius)).into(icon)
                    }.onFailure { icon.setImageResource(fallbackRes) }
                } else if (!url.isBlank()) {
                    val request = Glide.with(icon).load(url)
                    if (featured) {
                        request.transform(CenterCrop(), RoundedCorners(radius)).into(icon)
                    } else {
                        request.o().into(icon)
                    }
                } else {
                    icon.setImageResource(iconRes ?: fallbackRes)
                }
                itemView.setOnClickListener(BoundClick(tile, 22, viewHolder))
            }
            3 -> {
                val viewHolder = holder as PackageOptionHolder
                val option = (source as List<PackageOption>)[position]
                val itemView = viewHolder.itemView
                val resources = itemView.resources
                // A null state means no package is selected.
                val selectedId = state as Int?
                val isSelected = selectedId != null && option.id == selectedId
                viewHolder.container.isSelected = isSelected
                val amount = option.amount
                val amountLabel = viewHolder.amountLabel
                amountLabel.text = String.format(Locale.ROOT, "%d", amount)
                amountLabel.setTextColor(if (isSelected) resources.getColor(2131099975, null) else -15330531)
                val unitLabel = viewHolder.unitLabel
                // The plural form of the unit label follows the amount.
                unitLabel.text = resources.getQuantityString(2131755096, amount)
                val symbols = DecimalFormatSymbols(Locale.US)
                // Grouping uses '.' whatever the device locale. Example: 1234567 is shown as
                // "1.234.567", and 0 as "0".
                symbols.groupingSeparator = '.'
                val format = DecimalFormat("#,###", symbols)
                val priceLabel = viewHolder.priceLabel
                priceLabel.text = format.format(option.price)
                // Screen readers hear the amount, the unit and the price as one phrase.
                itemView.contentDescription = "${amountLabel.text} ${unitLabel.text}, ${priceLabel.text}"
                itemView.setOnClickListener(BoundClick(this, 23, option))
            }
            4 -> {
                val viewHolder = holder as UserPickHolder
                val row = (state as AsyncListDiffer<*>).currentList[position] as UserRow
                viewHolder.bind(row)
            }
            5 -> {
                val viewHolder = holder as MomentCardHolder
                val moment = (source as List<MomentPhoto>)[position]
                val binding = viewHolder.binding
                binding.image.visibility = View.VISIBLE
                binding.avatarFrame.visibility = View.GONE
                val tag = moment.tag
                val openButton = binding.openButton
                // The open button is shown only when the moment has a non-blank tag.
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
                var imageUrl = post.imageUrl
                // A blank image URL counts as none, so the post shows as text.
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
                    // The pending load is cleared before hiding the image, so a recycled row does
                    // not get an earlier post's picture.
                    Glide.with(image).clear(image)
                    image.visibility = View.GONE
                    textLabel.visibility = View.VISIBLE
                    textLabel.text = text
                    textLabel.setTextColor(-1)
                }
                card.contentDescription = text
                openButton.setOnClickListener(PostClick(viewHolder, post, 0))
                binding.imageFrame.setOnClickListener(PostClick(viewHolder, post, 1))
                // True for every post not marked mine, whatever createdAt is.
                val restricted = !post.mine || com.bumptech.glide.c_2.y(createdAt)
                android.support.v4.media.session.b_2.b(binding, MomentCards.menuFactory.create(post.status, restricted))
                binding.moreButton.setOnClickListener(PostClick(viewHolder, post, 2))
            }
            7 -> {
                val viewHolder = holder as GiftCategoryHolder
                val type = (items as ArrayList<GiftTypeDto>)[position]
                val itemView = viewHolder.itemView
                val label = viewHolder.label
                label.text = GiftTypeLabels.label(type.id, itemView.context, type.name)
                val selectedId = state as Int?
                if (selectedId == null || type.id != selectedId) {
                    label.background = null
                    label.setTextColor(-6446932)
                } else {
                    label.setBackgroundResource(2131231189)
                    label.setTextColor(-1)
                }
                itemView.setOnClickListener(GiftPanelClick(this, 2, type))
            }
            8 -> {
                val viewHolder = holder as GiftItemHolder
                val gifts = items as ArrayList<GiftCatalogItemDto>
                val gift = gifts[position]
                val giftId = gifts[position].gift_id
                val selectedId = state as Int?
                val isSelected = selectedId != null && giftId == selectedId
                viewHolder.extraLabel.visibility = View.GONE
                val symbols = DecimalFormatSymbols(Locale.US)
                symbols.groupingSeparator = '.'
                viewHolder.priceLabel.text = DecimalFormat("#,###", symbols).format(gift.diamonds)
                val iconUrl = AppUtils.normalizeMediaUrl(gift.icon)
                val icon = viewHolder.icon
                // Cleared first so a gift without an icon does not keep the previous row's image.
                Glide.with(icon).clear(icon)
                icon.setImageDrawable(null)
                if (iconUrl != null && !iconUrl.isBlank()) {
                    Glide.with(icon).load(iconUrl).o().into(icon)
                }
                viewHolder.globalBadge.visibility = if (gift.is_global_banner) View.VISIBLE else View.GONE
                var animationVisibility = View.GONE
                // Only non-"png" gifts with a non-blank animation URL get the badge. A null
                // animation_type counts as not "png".
                if (gift.animation_type != "png") {
                    val animationUrl = gift.animation_url
                    if (animationUrl != null && !animationUrl.isBlank()) {
                        animationVisibility = View.VISIBLE
                    }
                }
                viewHolder.animationBadge.visibility = animationVisibility
                // The frame is hidden through alpha, so it keeps its layout space.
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
                        // The divider shows only when the next entry is also a user. The last row
                        // and rows just above a header get none.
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
                        ImageLoader.loadImageDefault(viewHolder.avatarView, AppUtils.normalizeMediaUrl(avatarUrl) ?: avatarUrl)
                        // The live action needs both the live flag and a room id above zero. The
                        // online dot is hidden whenever the action shows.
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
                                viewHolder.secondaryIcon.visibility = View.VISIBLE
                                viewHolder.actionLabel.setText(2131888821)
                            }
                        }
                        viewHolder.actionArea.setOnClickListener(UserRowActionClick(showAction, viewHolder, row))
                        itemView.setOnClickListener(GiftPanelClick(viewHolder, 20, row))
                    }
                }
            }
            10 -> {
                val viewHolder = holder as GameCatalogHolder
                val game = (state as AsyncListDiffer<*>).currentList[position] as GameCatalogItemDto
                val cover = viewHolder.cover
                Glide.with(cover).clear(cover)
                cover.setImageDrawable(null)
                // A null or blank image leaves the cover empty after the clear above.
                val img = game.img?.trim()?.toString() ?: ""
                if (!img.isBlank()) {
                    Glide.with(cover).load(img).g().into(cover)
                } else {
                    cover.setImageDrawable(null)
                }
                cover.setOnClickListener(GameCatalogClick(viewHolder, 19, game))
            }
            11 -> {
                val switchView = holder.itemView as HomeScopeSwitchView
                // Remembers the switch view currently bound so other code in this adapter can
                // reach it. onViewRecycled nulls it only if it is still this view.
                state = switchView
                switchView.select((items as HomeScope).ordinal, false)
            }
            // The nested list's rows come from its own adapter, so there is nothing to bind here.
            12 -> {}
            13 -> {
                val viewHolder = holder as TierHolder
                val tier = (items as ArrayList<PackageTier>)[position]
                val selectedId = state as Int?
                val isSelected = selectedId != null && selectedId == tier.id
                val itemView = viewHolder.itemView
                val context = itemView.context
                val bonus = tier.bonusAmount
                // The title shows the quantity and the total amount. Example: base 100 with bonus
                // 20 shows 120.
                viewHolder.title.text = context.getString(
                    2131890470,
                    Hd.B_2.p(tier.quantity),
                    Hd.B_2.p(tier.baseAmount + bonus)
                )
                // A bonus of zero or below shows the plain subtitle instead of the bonus text.
                viewHolder.subtitle.text = if (bonus > 0) context.getString(2131890468, Hd.B_2.p(bonus))
                else context.getString(2131890469)
                viewHolder.checkMark.visibility = if (isSelected) View.VISIBLE else View.GONE
                itemView.isSelected = isSelected
                itemView.setOnClickListener(MainItemClick(this, 26, tier))
            }
            14 -> {
                // The footer is recognised by its holder class, not by its position.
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
            15 -> {
                val viewHolder = holder as BindingRowHolder
                val row = (state as ArrayList<Any?>)[position]
                (source as (UserRowBinding, Any?) -> Unit)(viewHolder.binding, row)
                viewHolder.itemView.setOnClickListener(OptionClick(this, 5, row))
            }
            16 -> {
                when (val entry = (state as List<OptionListEntry>)[position]) {
                    is OptionHeader -> {
                        val viewHolder = holder as OptionHeaderHolder
                        viewHolder.label.text = entry.title
                    }
                    is OptionEntry -> {
                        val viewHolder = holder as OptionRowHolder
                        val option = entry.option
                        val binding = viewHolder.binding
                        binding.title.text = option.label
                        val hint = ""
                        val subtitle = binding.subtitle
                        if (hint.length == 0) {
                            subtitle.visibility = View.GONE
                        } else {
                            subtitle.visibility = View.VISIBLE
                            subtitle.text = hint
                        }
                        val selectedCode = source as String?
                        val isSelected = selectedCode != null && selectedCode.equals(option.code, ignoreCase = true)
                        val itemView = viewHolder.itemView
                        itemView.setBackgroundResource(if (isSelected) 2131231818 else 2131231817)
                        val title = binding.title
                        // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL.
                        title.setTypeface(Typeface.create(title.typeface, if (isSelected) 1 else 0))
                        binding.checkMark.visibility = if (isSelected) View.VISIBLE else View.GONE
                        itemView.setOnClickListener(OptionClick(this, 6, option))
                    }
                }
            }
            else -> {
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
                val drawable = priceLabel.context.getDrawable(2131232091)
                // If the drawable cannot be loaded, the plain formatted price is shown without an
                // icon.
                if (drawable != null) {
                    val gap = priceLabel.resources.getDimensionPixelSize(2131166434)
                    val inset = InsetDrawable(drawable, 0, 0, gap, 0)
                    // The bounds widen the icon by the gap so the price text sits after it.
                    // Example: a 40 px wide icon with an 8 px gap gives 48 px.
                    inset.setBounds(0, 0, drawable.intrinsicWidth + gap, drawable.intrinsicHeight)
                    // ImageSpan alignment 2 is ALIGN_CENTER, which exists only from API 29. Older
                    // devices get 1, ALIGN_BASELINE.
                    val alignment = if (Build.VERSION.SDK_INT >= 29) 2 else 1
                    val builder = SpannableStringBuilder()
                    // The span sits on a single non-breaking space so the icon stays on the same
                    // line as the price. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                    builder.append("\u00a0", ImageSpan(inset, alignment), 33)
                    builder.append(priceText)
                    priceText = builder
                }
                priceLabel.text = priceText
                // Background, foreground, price colours and the selected flag all come from this
                // one look, based only on selection.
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (kind) {
            4 -> {
                val viewHolder = holder as UserPickHolder
                val differ = state as AsyncListDiffer<*>
                // The payload path refreshes only the selection. Any other or empty payload
                // rebinds the whole row.
                if ("payload_selection" in payloads) {
                    viewHolder.bindSelection(differ.currentList[position] as UserRow)
                } else {
                    viewHolder.bind(differ.currentList[position] as UserRow)
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun kindViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                val viewHolder = holder as PickableUserHolder
                viewHolder.reset()
            }
            2 -> {
                val viewHolder = holder as GameTileHolder
                val icon = viewHolder.icon
                // The pending icon load is cleared so it cannot land on the view after reuse. The
                // click listener is removed so the recycled view no longer refers to the old tile.
                runCatching { Glide.with(icon).clear(icon) }
                viewHolder.itemView.setOnClickListener(null)
            }
            11 -> {
                // Cleared only when the recycled view is the one stored at bind time, so a newer
                // bound switch view is not lost.
                if (state === holder.itemView) {
                    state = null
                }
            }
        }
    }

    /**
     * Returning false after reset means RecyclerView does not reuse a view it could not recycle
     * normally, so pickable user rows are dropped instead.
     */
    private fun kindFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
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
