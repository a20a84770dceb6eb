/*
 * One adapter class drives four RecyclerView lists, picked by the constructor and kept in mode: a
 * gift grid (0), a country list with a primary and an optional selection (2), gift categories (7),
 * and a country picker with a header and a default row (16). The untyped fields data, items, state
 * and extra change role per mode and are cast back on every use, so any code touching them must
 * match the current mode. Mode 0 reads its rows through an AsyncListDiffer and mode 2 diffs its
 * list in submitList. Modes 7 and 16 are redrawn only through notifyCategoryChanged and
 * refreshItems. Taps go back out through the listener kept in data, or the handler kept in items
 * for mode 2.
 */
package app.voice.room

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import app.chat.EmojiItemDto
import com.solvifen.app.R
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import app.ui.dialog.GiftPanelPreloader
import app.country.CountryViewHolder
import app.country.GatewayCountryModel
import app.chat.GiftSelectHandler
import app.vip.center.ClickDispatcher
import app.entertainment.room.ListClickListener
import app.entertainment.room.ViewActionHandler
import app.util3.AppUtils
import analytics2.NumberFormatter
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Every cast from the Any? fields is unchecked, so a field that does not fit the mode fails with
 * ClassCastException at count, create or bind time.
 */
@Suppress("UNCHECKED_CAST")
class GiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Selects which list variant this adapter drives; the other fields change meaning with it. */
    val mode: Int
    /**
     * Holds the click lambda in modes 0, 7 and 16, and the country list in mode 2.
     */
    var data: Any? = null
    /**
     * Holds the AsyncListDiffer in mode 0, the ViewActionHandler in mode 2, the EmojiItemDto list
     * in mode 7 and the row list in mode 16.
     */
    var items: Any?
    var state: Any? = null
    /**
     * Holds the selected id in modes 0, 7 and 16 and the primary id in mode 2. The state field
     * above holds the pending pulse gift id in mode 0 and the optional id in mode 2.
     */
    var extra: Any? = null

    /** Gift catalog grid. */
    constructor(listener: (Any) -> Any) : super() {
        mode = 0
        data = listener
        // Stable ids are turned on here, before the adapter can have observers, because
        // RecyclerView refuses the change once an observer is registered.
        setHasStableIds(true)
        // The differ works out list changes on a background thread and sends the resulting
        // notifications to this adapter.
        items = AsyncListDiffer(this, GiftItemCallback(2))
    }

    /** Country list with a primary and an optional selection. */
    constructor(primaryId: Int?, optionalId: Int?, clickListener: ViewActionHandler) : super() {
        mode = 2
        // Starting with an empty list makes getItemCount return 0 until submitList runs.
        data = emptyList<GatewayCountryModel>()
        extra = primaryId
        state = optionalId
        items = clickListener
    }

    /**
     * Kind 7: the gift categories of GiftPickerSheet ([items] the entries, [extra] the selected type).
     * The Byte only sets this overload apart from the gift grid's single-listener constructor.
     */
    constructor(listener: (Any) -> Any, marker: Byte) : super() {
        mode = 7
        data = listener
        // extra stays null here, so no category is drawn as selected until a caller sets it.
        items = ArrayList<EmojiItemDto>()
    }

    /**
     * Kind 16: the countries of CountryPickerDialogFragment: [defaultItem] (no country), [sectionHeader],
     * then the countries; [extra] is the selected country id, and a tap hands the country (null for the
     * default row) to the listener.
     */
    constructor(selectedCode: Int?, listener: (Any?) -> Any?) : super() {
        mode = 16
        extra = selectedCode
        data = listener
        // An empty row list shows nothing until items is replaced and refreshItems is called.
        items = emptyList<Any>()
    }

    /** Kind 16's first row: every country. */
    val defaultItem: Any = DEFAULT_ROW

    /** Kind 16's header above the countries. */
    val sectionHeader: Any = HEADER_ROW

    /** Kind 16: the rows in [items] are shown anew. */
    fun refreshItems() {
        // Rebinds every row without item animations, because there is no diff for mode 16.
        notifyDataSetChanged()
    }

    /** Kind 7: rebinds the category of [typeId]; a null id or one not in the list changes nothing. */
    fun notifyCategoryChanged(typeId: Int?) {
        if (typeId != null) {
            // Only the first entry with a matching type is rebound.
            val index = (items as ArrayList<EmojiItemDto>).indexOfFirst { it.type == typeId }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    private fun bindEmpty(holder: RecyclerView.ViewHolder, position: Int) {}

    fun findPositionOfGift(giftId: Int): Int {
        // A linear scan over the differ's current list, which still holds the old rows until a
        // submitted list has been applied.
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
            // Storing the id does not notify the list, so callers rebind the old and new rows
            // themselves, for example through notifyGiftChanged.
            extra = value
        }

    /** Rebinds the row of [giftId] (mode 0); a null id or one not in the list changes nothing. */
    fun notifyGiftChanged(giftId: Int?) {
        if (giftId == null) return
        val index = findPositionOfGift(giftId)
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Mode 2 only: the diff runs on the calling thread, between the list in data and newItems.
     */
    fun submitList(newItems: List<Any>) {
        val oldItems = data as List<Any>
        val list = newItems
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, list, 8))
        // data must hold the new list before dispatchUpdatesTo, because the binds that the
        // notifications trigger read rows from data.
        data = list
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateSelection(primaryId: Int?, optionalId: Int?) {
        val oldPrimary = extra as Int?
        val oldOptional = state as Int?
        extra = primaryId
        state = optionalId

        // A set holds the old and new ids so each changed row rebinds once. Example: old primary 5
        // and optional null, new primary 7 and optional 5, gives {5, 7}, so two rows rebind.
        val changed = mutableSetOf<Int>()
        oldPrimary?.let { changed.add(it) }
        oldOptional?.let { changed.add(it) }
        primaryId?.let { changed.add(it) }
        optionalId?.let { changed.add(it) }

        for (countryId in changed) {
            val index = (data as List<GatewayCountryModel>).indexOfFirst { it.id == countryId }
            // Ids with no row in the current list are skipped.
            if (index >= 0) notifyItemChanged(index)
        }
    }

    /**
     * The else branch covers mode 2, whose rows live in data rather than items.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> (items as AsyncListDiffer<GiftCatalogItemDto>).currentList.size
        7 -> (items as ArrayList<*>).size
        16 -> (items as List<*>).size
        else -> (data as List<Any?>).size
    }

    /**
     * Stable ids are turned on for modes 0 and 5. In modes 0 and 5 gift_id must be unique
     * within the list, or the RecyclerView will confuse rows.
     */
    override fun getItemId(position: Int): Long = when (mode) {
        // Uses the gift id, widened to Long, as the row's stable id.
        0 -> (items as AsyncListDiffer<GiftCatalogItemDto>).currentList[position].gift_id.toLong()
        else -> super.getItemId(position)
    }

    /** Kind 16: the header is view type 0, the default row 1 and each country 2 (one grid column). */
    override fun getItemViewType(position: Int): Int = when (mode) {
        // The header and default rows are sentinel objects from the companion, kept apart from the
        // country entries.
        16 -> when ((items as List<*>)[position]) {
            HEADER_ROW -> 0
            DEFAULT_ROW -> 1
            else -> 2
        }
        else -> super.getItemViewType(position)
    }

    /**
     * In mode 0 a preloaded view is taken from GiftPanelPreloader.viewCache when one is available,
     * and otherwise the layout is inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (mode) {
        0 -> {
            var view: View? = null
            val pool = GiftPanelPreloader.viewCache
            if (!pool.isEmpty()) {
                // A preloaded view is only reused inside the activity it was inflated for.
                val activity = GiftPanelPreloader.activityRef?.get()
                var owner: Activity? = null
                if (activity != null) {
                    var context: Context = parent.context
                    // Unwraps ContextWrapper layers until an Activity or a non-wrapper context is
                    // reached. In the second case owner stays null, so the pool is reset.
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
                if (activity != null && activity === owner && !activity.isFinishing && !activity.isDestroyed) {
                    // Takes the view at the head of the pool, and each view is handed out only
                    // once.
                    view = pool.removeFirst()
                } else {
                    // A pool from another or finished activity is cleared rather than used.
                    GiftPanelPreloader.reset()
                }
            }
            if (view == null) {
                // attachToRoot is false because RecyclerView attaches the row itself.
                view = LayoutInflater.from(parent.context).inflate(2131558898, parent, false)
            }
            GiftItemViewHolder(view, data as (Any) -> Any)
        }
        7 -> {
            val v = LayoutInflater.from(parent.context).inflate(2131558761, parent, false)
            object : RecyclerView.ViewHolder(v) {}
        }
        16 -> {
            // View types 1 and 2, the default row and the countries, share one layout. Only the
            // header is built in code.
            if (viewType != 0) {
                val v = LayoutInflater.from(parent.context).inflate(2131558923, parent, false)
                object : RecyclerView.ViewHolder(v) {}
            } else {
                val context = parent.context
                val dpScale = context.resources.displayMetrics.density
                val textView = TextView(context)
                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Padding is given in dp. At a density of 2.0 this is 28 px on three sides and 12
                // px at the bottom.
                val pad = (14 * dpScale).toInt()
                val padBottom = (6 * dpScale).toInt()
                textView.setPadding(pad, pad, pad, padBottom)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                textView.setTypeface(textView.typeface, Typeface.BOLD)
                // Headers follow the layout direction in RTL locales.
                textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                object : RecyclerView.ViewHolder(textView) {}
            }
        }
        else -> {
            // Mode 2 rows get the ViewActionHandler kept in items.
            val view = LayoutInflater.from(parent.context).inflate(2131558731, parent, false)
            CountryViewHolder(view, items as ViewActionHandler)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val giftHolder = holder as GiftItemViewHolder
                val gift = (items as AsyncListDiffer<GiftCatalogItemDto>).currentList[position]
                val selectedId = extra as Int?
                val isSelected = selectedId != null && gift.gift_id == selectedId
                // A pending pulse for the selected gift is played once and then consumed.
                val shouldPulse = if (isSelected) (state as Int?) == gift.gift_id else false
                // Clearing state makes the pulse play only on the first bind. Example:
                // selectedValue 12 and state 12, then notifyGiftChanged(12) pulses once, and the
                // next bind of gift 12 sees state null.
                if (shouldPulse) state = null

                giftHolder.nameView.text = gift.name
                // Passing US symbols keeps the price text independent of the device locale.
                val symbols = DecimalFormatSymbols(Locale.US)
                giftHolder.priceView.text = NumberFormatter.format(
                    gift.diamonds,
                    NumberFormatter.createDecimalFormat(symbols, '.', "#,###", symbols),
                )

                val url = AppUtils.normalizeHttpsUrl(gift.icon)
                val iconView = giftHolder.iconView
                // Clearing cancels any load still pending on the reused view, so an earlier gift's
                // icon cannot land on this row.
                Glide.with(iconView).clear(iconView)
                iconView.setImageDrawable(null)
                // A null or blank URL leaves the icon empty.
                if (url != null && !url.isBlank()) {
                    // RESOURCE caches the decoded image on disk, and override loads it at the
                    // holder's square icon size.
                    val request = Glide.with(iconView).load(url).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    val size = giftHolder.iconSizePx
                    request.override(size, size).fitCenter().into(iconView)
                }

                giftHolder.globalBadge.visibility = if (gift.is_global_banner) View.VISIBLE else View.GONE

                val animUrl = gift.animation_url
                // The badge shows only when there is a non-blank animation URL and the type is not
                // "png". Example: type "png" with a URL hides the badge.
                val showsAnimation =
                    !(gift.animation_type == "png" || animUrl == null || animUrl.isBlank())
                giftHolder.animationBadge.visibility = if (showsAnimation) View.VISIBLE else View.GONE

                val selectionAlpha = if (isSelected) 1.0f else 0.0f
                giftHolder.selectionFrame.alpha = selectionAlpha
                // Unselected gifts are slightly faded, and only the selected one gets the frame.
                val itemAlpha = if (isSelected) 1.0f else 0.94f
                giftHolder.itemView.alpha = itemAlpha
                // A reused holder may still carry an old scale, so the icon is set back to 1.0.
                iconView.scaleX = 1.0f
                iconView.scaleY = 1.0f
                val view = giftHolder.cardView
                if (shouldPulse) {
                    // Running animations are cancelled and the scales reset, so each pulse starts
                    // from 1.0.
                    view.animate().cancel()
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    giftHolder.selectionFrame.animate().cancel()
                    giftHolder.selectionFrame.scaleX = 1.0f
                    giftHolder.selectionFrame.scaleY = 1.0f

                    // Card and frame both grow to 1.03 over 90 ms, then PulseEndAction runs with 0
                    // for the card and 1 for the frame.
                    view.animate().scaleX(1.03f).scaleY(1.03f).setDuration(90L)
                        .withEndAction(PulseEndAction(giftHolder, 0)).start()
                    giftHolder.selectionFrame.animate().scaleX(1.03f).scaleY(1.03f).setDuration(90L)
                        .withEndAction(PulseEndAction(giftHolder, 1)).start()
                } else {
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    giftHolder.selectionFrame.scaleX = 1.0f
                    giftHolder.selectionFrame.scaleY = 1.0f
                }

                // The tap is routed through ClickDispatcher with this holder and gift.
                giftHolder.itemView.setOnClickListener(ClickDispatcher(giftHolder, 4, gift))
            }
            7 -> {
                val itemView = holder.itemView
                val type = (items as ArrayList<EmojiItemDto>)[position]
                val label = itemView.findViewById<TextView>(R.id.giftCategoryLabel)
                val icon = itemView.findViewById<ImageView>(R.id.giftCategoryIcon)
                // The entry with no type is "all gifts"; the others show their first gift's image.
                label.text = if (type.type == null) itemView.context.getString(R.string.gift_category_all) else ""
                Glide.with(icon).clear(icon)
                icon.setImageDrawable(null)
                if (!type.image.isNullOrBlank()) Glide.with(icon).load(AppUtils.normalizeHttpsUrl(type.image)).into(icon)
                val selectedId = extra as Int?
                if (selectedId == null || type.type != selectedId) {
                    label.background = null
                    label.setTextColor(-6446932)
                } else {
                    label.setBackgroundResource(2131231189)
                    label.setTextColor(Color.WHITE)
                }
                // The tap only hands the entry to the listener. extra is not changed here.
                itemView.setOnClickListener { (data as (Any) -> Any)(type) }
            }
            16 -> {
                when (val entry = (items as List<*>)[position]) {
                    HEADER_ROW -> (holder.itemView as TextView).setText(R.string.country_picker_header)
                    else -> {
                        val itemView = holder.itemView
                        // The default row is no GatewayCountryModel, so country is null and the
                        // row shows the "all" title.
                        val country = entry as? GatewayCountryModel
                        val title = itemView.findViewById<TextView>(R.id.title_text_0e29)
                        title.text = country?.getDisplayName(itemView.context)
                            ?: itemView.context.getString(R.string.country_picker_all)
                        val hint = country?.getFlag(itemView.context) ?: ""
                        val subtitle = itemView.findViewById<TextView>(R.id.subtitle_0e28)
                        // An empty flag text hides the subtitle, which always happens on the
                        // default row.
                        if (hint.length == 0) {
                            subtitle.visibility = View.GONE
                        } else {
                            subtitle.visibility = View.VISIBLE
                            subtitle.text = hint
                        }
                        val selectedCode = extra as Int?
                        val isSelected = selectedCode == country?.id
                        itemView.setBackgroundResource(if (isSelected) 2131231818 else 2131231817)
                        title.setTypeface(Typeface.create(title.typeface, if (isSelected) Typeface.BOLD else Typeface.NORMAL))
                        itemView.findViewById<ImageView>(R.id.logo_05fe).visibility = if (isSelected) View.VISIBLE else View.GONE
                        // The listener gets null for the default row.
                        itemView.setOnClickListener { (data as (Any?) -> Any?)(country) }
                    }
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
                // Bold style marks the primary selection, and regular style is used for the rest.
                val isPrimary = if (primaryId != null) primaryId == itemId else false
                val isOptional = if (optionalId == null) false else optionalId == itemId
                label.setTypeface(Typeface.create(label.typeface, if (isPrimary) Typeface.BOLD else Typeface.NORMAL))
                if (isOptional && !isPrimary) {
                    // The display name and a second string resource are combined through a format
                    // resource.
                    label.text = rootView.context.getString(
                        2131886593,
                        label.text.toString(),
                        rootView.context.getString(2131886699),
                    )
                }
                // The tap goes through ListClickListener with this holder and country.
                rootView.setOnClickListener(ListClickListener(countryHolder, 4, country))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (mode) {
            // Only mode 0 holders are reset when RecyclerView recycles them.
            0 -> (holder as GiftItemViewHolder).reset()
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return if (mode == 0) {
            (holder as GiftItemViewHolder).reset()
            // Returning false lets RecyclerView discard the view instead of reusing it.
            false
        } else {
            super.onFailedToRecycleView(holder)
        }
    }


    /**
     * Plain objects used as the mode 16 sentinels, so no list entry can be mistaken for them.
     */
    private companion object {
        /** Kind 16's rows that are no country. */
        val DEFAULT_ROW = Any()
        val HEADER_ROW = Any()
    }
}
