/*
 * Serves one page per RewardsTab, and each page hosts that tab's own list adapter from
 * tabAdapters. updateTabRows sends rows to a tab's list and records whether that tab shows its
 * empty state. submitRewards stores the filter chips and the selected filter for the rewards tab.
 * holders keeps the holder currently bound for each tab, so these updates can rebind a live page
 * at once. Pages not on screen pick up the stored state in onBindViewHolder.
 */
package app.reward.upload

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.voucher.VoucherListItem
import app.mirolix.RewardsCallbackAdapter
import app.voucher.RewardFilter
import app.voucher.RewardsTab

class TabAdapter(
    val tabAdapters: LinkedHashMap<RewardsTab, RewardsAdapter>,
    internal val dataSource: RewardsCallbackAdapter,
) : RecyclerView.Adapter<TabViewHolder>() {

    /**
     * Tabs listed here show their empty state instead of their list, as decided by
     * TabViewHolder.bind.
     */
    val loadedTabs = linkedSetOf<RewardsTab>()
    /**
     * Holds at most one holder per tab, the one most recently bound; a recycled holder removes
     * only its own entry.
     */
    internal val holders = linkedMapOf<RewardsTab, TabViewHolder>()
    var rows: List<RewardFilter> = emptyList()
    var filter = RewardFilter.ALL
    /**
     * This extra bottom padding is added to each list's original padding on every bind.
     */
    var bottomInset = 0

    fun updateTabRows(
        tab: RewardsTab,
        rows: List<Any>,
        visible: Boolean,
        state: RewardsCenterInvoker,
    ) {
        // Rows go to the tab's own list adapter; the holder is rebound afterwards so its empty
        // state and padding match.
        // The tab's list runs `state` once the new rows are committed.
        @Suppress("UNCHECKED_CAST")
        tabAdapters.getValue(tab)
            .submitList(rows as List<VoucherListItem>) { state() }
        // The visible flag controls membership in loadedTabs, and with it whether bind shows the
        // empty state and hides the list.
        if (visible) {
            loadedTabs += tab
        } else {
            loadedTabs -= tab
        }
        // Only a bound page is refreshed now, and an unbound one reads the same state when it is
        // next bound.
        holders[tab]?.bind()
    }

    fun submitRewards(rows: List<RewardFilter>, selected: RewardFilter) {
        this.rows = rows
        filter = selected
        // Only the rewards page draws filter chips, so no other page is rebound.
        holders[RewardsTab.REWARDS]?.bind()
    }

    /**
     * The page count follows the enum, so a new RewardsTab adds a page, and it needs an entry in
     * tabAdapters.
     */
    override fun getItemCount() = RewardsTab.entries.size

    /**
     * With the view type equal to the position, each created holder belongs to one fixed tab,
     * RewardsTab.entries[viewType], and is never reused for another tab.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558993, parent, false)
        // missingId advances before each lookup, so the exception names the first required child
        // the layout lacks.
        var missingId = 2131362705
        val emptyBody = ViewBindings.findChildViewById(view, 2131362705) as TextView?
        if (emptyBody != null) {
            missingId = 2131362708
            val emptyIcon = ViewBindings.findChildViewById(view, 2131362708) as ImageView?
            if (emptyIcon != null) {
                missingId = 2131362709
                val emptyState = ViewBindings.findChildViewById(view, 2131362709) as LinearLayout?
                if (emptyState != null) {
                    missingId = 2131362711
                    val emptyTitle = ViewBindings.findChildViewById(view, 2131362711) as TextView?
                    if (emptyTitle != null) {
                        missingId = 2131362864
                        val filterChips = ViewBindings.findChildViewById(view, 2131362864) as LinearLayout?
                        if (filterChips != null) {
                            missingId = 2131362865
                            val filterScroll = ViewBindings.findChildViewById(view, 2131362865) as HorizontalScrollView?
                            if (filterScroll != null) {
                                missingId = 2131364068
                                val list = ViewBindings.findChildViewById(view, 2131364068) as RecyclerView?
                                if (list != null) {
                                    val binding = AgencyPicker(
                                        view as FrameLayout,
                                        emptyBody,
                                        emptyIcon,
                                        emptyState,
                                        emptyTitle,
                                        filterChips,
                                        filterScroll,
                                        list,
                                        11,
                                    )
                                    // The holder attaches its tab's list adapter during
                                    // construction.
                                    return TabViewHolder(this, binding, RewardsTab.entries[viewType])
                                }
                            }
                        }
                    }
                }
            }
        }
        // This throw is reached only when a required child lookup returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holders[holder.tab] = holder
        holder.bind()
    }

    override fun onViewRecycled(holder: TabViewHolder) {
        // The identity check stops a stale holder's recycling from dropping a newer holder bound
        // for the same tab.
        if (holders[holder.tab] === holder) {
            holders.remove(holder.tab)
        }
    }
}
