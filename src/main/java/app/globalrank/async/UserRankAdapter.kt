/*
 * Drives one RecyclerView in either of two modes fixed at construction: ranked user rows or text
 * tabs. The mode decides the item type, the inflated layout, the holder class and the bind path.
 * The shared selectedTabPosition field holds an icon resource in list mode but the highlighted
 * index in tab mode. Content is swapped through updateItems, which reuses existing rows where the
 * old and new sizes overlap.
 */
package app.globalrank.async

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.chat.deps.ChatEmojiHandler
import app.chat.deps.EmojiCategory
import app.chat.deps.TextViewHolder
import app.chat2.DispatchClickListener
import app.mirolix.DateFormats
import app.image.ImageLoader
import app.text.NicknameFormatter
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Adapter with two modes:
 *   • LIST mode (items: List<GlobalRankUserItemDto>) — global rank users
 *   • TAB  mode (items: List<EmojiCategory>)         — text tabs, the selected one fully opaque
 */
class UserRankAdapter private constructor(
    val mode: Int,
    var items: List<Any>,
    val callback: Function1<*, *>,
    // List mode: icon resource shown next to the value; tab mode: selected tab position
    var selectedTabPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The primary constructor is private, so the two secondary constructors are the only way to
     * set a mode, which keeps mode and callback type paired.
     */
    companion object {
        private const val MODE_LIST = 0
        private const val MODE_TABS = 1
    }

    /**
     * List mode starts empty and receives its rows later through updateItems.
     */
    constructor(callback: GlobalRankClickListener) : this(MODE_LIST, emptyList(), callback, 2131232620)
    /**
     * Tab mode highlights position 0 until selectedTabPosition changes.
     */
    constructor(items: List<EmojiCategory>, listener: ChatEmojiHandler) : this(MODE_TABS, items, listener, 0)

    // Rebinds the overlapping range, then inserts or removes the size difference.
    fun updateItems(newItems: List<Any>) {
        // Example: going from 5 to 8 items rebinds 0 to 4 and inserts 3 at 5; going from 8 to 5
        // rebinds 0 to 4 and removes 3 at 5; an empty new list just removes everything.
        val oldSize = items.size
        items = newItems
        val newSize = newItems.size
        val common = minOf(oldSize, newSize)
        if (common > 0) notifyItemRangeChanged(0, common)
        if (newSize > oldSize) notifyItemRangeInserted(oldSize, newSize - oldSize)
        else if (oldSize > newSize) notifyItemRangeRemoved(newSize, oldSize - newSize)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (mode == MODE_LIST) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_rank, parent, false)
            // The cast holds only because list mode is built from a GlobalRankClickListener callback.
            MyRankViewHolder(view, callback as GlobalRankClickListener)
        } else {
            // The cast needs the tab layout's root view to be a TextView.
            val tv = LayoutInflater.from(parent.context).inflate(R.layout.item_user_rank_tab, parent, false) as TextView
            TextViewHolder(tv)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mode == MODE_LIST) {
            val h = holder as MyRankViewHolder
            val item = items[position] as GlobalRankUserItemDto
            val iconRes = selectedTabPosition

            val rank = item.rank
            // A missing, zero or negative rank shows a dash.
            h.titleText.text = if (rank != null && rank > 0) rank.toString() else "-"

            h.nameView.text = NicknameFormatter.decodeText(item.nick_name ?: "")
            AgencyRowBinder.applyNameStyleDefault(h.nameView, item.name_style, item.vip_name_color)
            h.iconView.setImageResource(iconRes)

            // Locale and direction are pinned so counts render left to right with the same digits
            // under right-to-left locales.
            h.countText.textLocale = Locale.US
            h.countText.textDirection = View.TEXT_DIRECTION_LTR
            // roundToLong throws on NaN, which runCatching turns into null and then 0; a value of
            // 12.5 shows as 13.
            val value = runCatching { item.value.roundToLong() }.getOrNull()
            h.countText.text = DateFormats.formatCount(value ?: 0L)

            val options = Options(192, false, true, true, true)
            // A failing badge bind hides the badge row instead of breaking the whole row bind.
            try {
                h.badgesRow.bind(
                    0, null, item.user_level ?: 0, item.receiver_level ?: 0, item.noble_level,
                    item.is_admin == true, item.daily_top_rank ?: 0, options
                )
                // Set explicitly because a recycled holder may still be GONE from an earlier
                // failed bind.
                h.badgesRow.visibility = View.VISIBLE
            } catch (e: Exception) {
                h.badgesRow.visibility = View.GONE
            }

            val headImage = item.head_image
            // Falls back to the raw head_image when it cannot be normalized; a null image passes
            // null to the loader, which gets the placeholder resource.
            val avatarUrl = if (headImage != null) AppUtils.normalizeMediaUrl(headImage) ?: headImage else null
            if (h2.p_2.isHostActivityAlive(h.avatarView)) {
                ImageLoader.load(h.avatarView, avatarUrl, 2131230981)
            }
            // The third argument tells the whole-row listener (0) apart from the avatar listener
            // (1).
            h.itemView.setOnClickListener(RankUserClickListener(h, item, 0))
            h.avatarView.setOnClickListener(RankUserClickListener(h, item, 1))
        } else {
            val h = holder as TextViewHolder
            val item = items[position] as EmojiCategory
            val tab = h.textView
            tab.text = item.icon
            // Only the tab at selectedTabPosition is fully opaque; the rest draw at 35 percent.
            tab.alpha = if (position == selectedTabPosition) 1.0f else 0.35f
            tab.setOnClickListener(DispatchClickListener(h, 27, this))
        }
    }

}
