/*
 * Backs a RecyclerView whose list kind is fixed by the constructor used: 5 is a selectable
 * thumbnail strip, 3 is a header card shown zero or one time, and 4 is a single row hosting a
 * nested horizontal list. The untyped fields data, items, state and extra hold different objects
 * per mode and are cast where read. A mode/field mismatch therefore fails only at use. Item count,
 * item ids, view types, holder creation and binding all switch on mode. Clicks go back through
 * listener objects that receive this adapter and an action number.
 */
package app.voice.room

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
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

/**
 * The lists of another version that shared [GiftAdapter]'s constructor-fixed mode: 5, the selectable thumbnail
 * strip over `app.sheet.ThumbnailSheet` and `app.thumbs.GiftItem`; 3, the owned-room header card over
 * `RoomTapCallback`/`RoomActionCallback` (with its `BannerTransformation` cover); 4, the single row hosting a
 * nested horizontal list (`NestedRowConfig`, `app.list.NestedRowAdapter`, `app.widget.SpacingDecoration`). None of
 * those stands in this tree, and no file constructs GiftAdapter with these constructors (GiftPickerSheet builds
 * only the gift catalog grid). Kept out of the build, under its own name so the two never meet.
 */
@Suppress("UNCHECKED_CAST")
class GiftAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Selects which list variant this adapter drives; the other fields change meaning with it. */
    val mode: Int
    /**
     * Holds the thumbnail sheet in mode 5, the room tap callback in mode 3, and the time-function
     * owner in mode 4.
     */
    var data: Any? = null
    /**
     * Holds the GiftItem list in mode 5, which supplies the count and the ids. In mode 3 it is the
     * cover tap callback, and in mode 4 the NestedRowConfig.
     */
    val items: Any?
    var state: Any? = null
    /**
     * Holds the action callback in mode 3 and the nested adapter in mode 4. In mode 5 it is read
     * as the selected gift id, where null means nothing is selected.
     */
    var extra: Any? = null

    /** Selectable thumbnail strip. */
    constructor(sheet: ThumbnailSheet) : super() {
        mode = 5
        data = sheet
        items = ArrayList<GiftItem>()
        state = emptyMap<Int, String>()
        // Stable ids come from gift_id in getItemId, so each gift keeps its identity across list
        // changes.
        setHasStableIds(true)
    }

    /** Owned-room header card. */
    constructor(roomTap: RoomTapCallback, coverTap: RoomTapCallback, action: RoomActionCallback) : super() {
        mode = 3
        data = roomTap
        items = coverTap
        extra = action
        // Starting at ActionCallbackNone makes the header card's count 0 until setState supplies a
        // room state.
        state = ActionCallbackNone
    }

    /** Single row that hosts a nested horizontal list. */
    internal constructor(owner: CurrentTimeFunction) : super() {
        mode = 4
        data = owner
        items = NestedRowConfig
        // One nested adapter is created here and attached to every holder built in
        // onCreateViewHolder.
        extra = NestedRowAdapter(this, 6)
        state = emptyList<Any>()
    }

    /**
     * Swaps the header state and sends the narrowest change event possible. An equal state sends
     * nothing.
     */
    fun setState(newState: ActionCallback) {
        if (newState != state) {
            val oldCount = itemCount
            // Crossing means a card is already shown and the new state needs the other view type
            // (2101 for OwnedRoom, 2102 otherwise). That case gets a full notifyItemChanged so a
            // holder of the right layout is created.
            val isCrossing = oldCount == 1 && newState != ActionCallbackNone &&
                (if (state is OwnedRoom) 2101 else 2102) !=
                (if (newState is OwnedRoom) 2101 else 2102)
            state = newState
            when {
                // Going from 0 to 1 item resets the whole list, and going from 1 to 0 removes the
                // item. A same-type update passes the Unit payload, so the existing holder rebinds
                // in place.
                oldCount == 0 && itemCount == 1 -> notifyDataSetChanged()
                oldCount == 1 && itemCount == 0 -> notifyItemRemoved(0)
                isCrossing -> notifyItemChanged(0)
                itemCount == 1 -> {
                    notifyItemChanged(0, Unit)
                }
            }
        }
    }

    override fun getItemCount(): Int = when (mode) {
        3 -> if (state != ActionCallbackNone) 1 else 0
        // The nested row appears only while its state list is non-empty.
        4 -> if ((state as List<Any?>).isNotEmpty()) 1 else 0
        else -> (items as ArrayList<Any?>).size
    }

    override fun getItemId(position: Int): Long = when (mode) {
        // Only the thumbnail strip has real ids; the other modes fall back to the default.
        5 -> (items as ArrayList<GiftItem>)[position].gift_id.toLong()
        else -> super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int = when (mode) {
        // The view type follows the state's class, so an OwnedRoom and any other state never share
        // a holder layout.
        3 -> if (state is OwnedRoom) 2101 else 2102
        4 -> 2202
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (mode) {
        3 -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            var root =
                if (viewType == 2101) {
                    // The room layout clips both the root and the cover image to their outlines.
                    layoutInflater.inflate(2131558792, parent, false).apply {
                        clipToOutline = true
                        findViewById<View>(2131363728).clipToOutline = true
                    }
                } else {
                    // The other card gets a gradient background scaled by density, with click
                    // actions 0 (whole card) and 1 (inner button) wired once at creation.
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
            // Both card layouts carry the same tag on their root.
            root.setTag(2131364687, ShadowDrawable.viewTag)
            RecyclerItemHolder(root)
        }
        4 -> {
            val view = LayoutInflater.from(parent.context).inflate(2131558799, parent, false)
            // The inflated root must itself be a RecyclerView; it gets a horizontal
            // LinearLayoutManager and no item animator.
            val emojiList = view as RecyclerView
            emojiList.apply {
                val context = parent.context
                layoutManager = LinearLayoutManager(context, 0, false)
                // Item spacing is 6 dp in pixels; for example, density 3 gives 18 px.
                val convert = (6 * parent.resources.displayMetrics.density).toInt()
                addItemDecoration(SpacingDecoration(convert, 3))
                itemAnimator = null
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
        when (mode) {
            3 -> {
                // Only an OwnedRoom is bound here. Any other state keeps the listeners set when
                // its holder was created.
                val ownedRoom = state as? OwnedRoom
                if (ownedRoom != null) {
                    val root = holder.itemView
                    val resources = root.resources
                    val coverUrl = AppUtils.normalizeHttpsUrl(ownedRoom.cover)
                    val image = root.findViewById<ImageView>(2131363728)
                    val banner = root.findViewById<ImageView>(2131363726)
                    // Images reload only when the normalized cover URL differs from the one tagged
                    // on the view, so payload rebinds do not restart loads.
                    val sameCover = image.getTag(2131364688) == coverUrl
                    if (!sameCover) {
                        image.setTag(2131364688, coverUrl)
                        // The avatar is 80 dp square.
                        val avatarPx = (80 * resources.displayMetrics.density).toInt()
                        val glide = Glide.with(image)
                        glide.load(coverUrl).p().override(avatarPx, avatarPx)
                            .b().V(h3.c_2.b()).into(image)
                        // The banner is the screen width minus 16 dp by 108 dp. For example, width
                        // 1080 at density 3 gives 1032 by 324 px.
                        val widthPx = resources.displayMetrics.widthPixels - (16 * resources.displayMetrics.density).toInt()
                        val heightPx = (108 * resources.displayMetrics.density).toInt()
                        glide.load(coverUrl).override(widthPx, heightPx)
                            .E(BannerTransformation(), true).V(h3.c_2.b()).into(banner)
                    }

                    val title = root.findViewById<ContinuousMarqueeTextView>(2131363732)
                    val displayTitle = HomeUiBinder.cleanText(ownedRoom.title)
                    // An empty cleaned title falls back to a formatted string built from the room
                    // id.
                    val mainTitle = displayTitle.length > 0
                    val roomId = ownedRoom.roomId
                    val resolvedTitle = if (mainTitle) displayTitle else resources.getString(2131889325, roomId.toString())
                    title.text = resolvedTitle

                    val lockIv = root.findViewById<View>(2131364129)
                    lockIv.visibility = if (ownedRoom.locked) View.VISIBLE else View.GONE

                    val countFrame = root.findViewById<View>(2131363735)
                    val totalViewers = ownedRoom.audience
                    // A null audience hides the count. Zero shows the alternate background and a
                    // fixed text, while a positive count is formatted into the label.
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

                    // The listeners are set again on every bind, so they always carry the current
                    // OwnedRoom.
                    root.findViewById<View>(2131363731).setOnClickListener(
                        LedgerActionListener(this, 28, ownedRoom),
                    )
                    root.setOnClickListener(ActionClickListener(this, 2))
                    root.findViewById<View>(2131363729).setOnClickListener(
                        ActionClickListener(this, 3),
                    )
                }
            }
            // The nested row binds nothing itself; its content comes from the shared nested
            // adapter.
            4 -> {
            }
            else -> {
                val thumbHolder = holder as ThumbnailViewHolder
                val item = (items as ArrayList<GiftItem>)[position]
                val selectedId = extra as Int?
                val isSelected = if (selectedId != null) item.gift_id == selectedId else false
                // The state map gives a fallback image URL per gift id. It is replaced when the
                // item has a non-blank previewIcon, or otherwise a non-blank icon.
                var imageUrl = (state as Map<Int, String?>)[item.gift_id]
                val itemId = item.gift_id
                // The check mark animates only when this item just became selected in place.
                val boundId = thumbHolder.boundItemId
                // The check animates only when this holder was already showing the same gift
                // unchecked and it has now become selected. A recycled holder showing a different
                // gift gets no animation.
                val animateCheck = isSelected && boundId != null && boundId == itemId && !thumbHolder.isChecked
                thumbHolder.reset()
                thumbHolder.boundItemId = itemId
                thumbHolder.isChecked = isSelected
                val rootView = thumbHolder.itemView
                rootView.contentDescription = item.name
                rootView.isSelected = isSelected
                val preferred = item.previewIcon?.takeIf { !it.isBlank() } ?: item.icon
                if (preferred != null && !preferred.isBlank()) {
                    imageUrl = preferred
                }
                val iconView = thumbHolder.image
                // A blank URL skips the load; the holder was reset just before.
                if (imageUrl != null && !imageUrl.isBlank()) {
                    val resolved = AppUtils.normalizeHttpsUrl(imageUrl) ?: imageUrl
                    val request = Glide.with(iconView).b().load(resolved).dontAnimate().o()
                    val size = thumbHolder.iconSize
                    request.override(size, size).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .u(2131231710).l(2131231710).into(iconView)
                }
                // Unselected thumbnails are dimmed to 0.55 alpha. The check is made INVISIBLE
                // rather than GONE, so the layout does not shift.
                iconView.alpha = if (isSelected) 1.0f else 0.55f
                val checkIcon = thumbHolder.checkView
                checkIcon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                // The check grows horizontally from 0.3 to full width over 180 ms.
                if (animateCheck) {
                    checkIcon.scaleX = 0.3f
                    checkIcon.animate().scaleX(1.0f).setDuration(180L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                } else {
                    checkIcon.scaleX = 1.0f
                }
                // A tap reports action 22 with the bound item.
                rootView.setOnClickListener(DispatchClickListener(this, 22, item))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (mode) {
            // Each recycled thumbnail is reset so no state carries over to the next gift.
            5 -> (holder as ThumbnailViewHolder).reset()
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return if (mode == 5) {
            (holder as ThumbnailViewHolder).reset()
            // After resetting, returning false tells RecyclerView not to reuse this holder.
            false
        } else {
            super.onFailedToRecycleView(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (mode == 5) {
            val target = (holder as ThumbnailViewHolder).itemView
            // Clamps alpha into 0..1 each time a thumbnail is attached.
            target.alpha = target.alpha.coerceIn(0.0f, 1.0f)
        }
    }
}
