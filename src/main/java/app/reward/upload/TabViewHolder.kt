/*
 * Binds one tab page, with the list and its empty state, plus filter chips on the rewards tab
 * only. Construction attaches the tab's list adapter and fills in that tab's empty-state texts and
 * icon. bind reads the shared state held by TabAdapter: loadedTabs, bottomInset, rows and filter.
 * TabAdapter calls bind again each time that state changes.
 */
package app.reward.upload

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recharge.agency.LedgerActionListener
import app.voucher.RewardFilter
import app.voucher.RewardsTab
import com.solvifen.app.R

class TabViewHolder(
    private val adapter: TabAdapter,
    internal val binding: AgencyPicker,
    val tab: RewardsTab,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The layout's own bottom padding is kept, so adding bottomInset on each bind never builds up
     * over repeated calls.
     */
    private val bottomPadding = binding.list.paddingBottom
    private var boundRows: List<RewardFilter> = emptyList()

    init {
        val context = binding.root.context
        val swipeDecoration = binding.list
        val layoutManager = LinearLayoutManager(context)
        swipeDecoration.layoutManager = layoutManager
        // getValue throws NoSuchElementException if tabAdapters has no adapter for this tab.
        swipeDecoration.adapter = adapter.tabAdapters.getValue(tab)
        if (tab == RewardsTab.REWARDS) {
            binding.emptyIcon.setImageResource(R.drawable.ic_gift_reward)
            binding.emptyTitle.setText(R.string.rewards_empty_title)
            binding.emptyBody.setText(R.string.rewards_empty_body)
        } else {
            binding.emptyIcon.setImageResource(R.drawable.ic_badge_reward)
            binding.emptyTitle.setText(R.string.rewards_badges_empty_title)
            binding.emptyBody.setText(R.string.rewards_badges_empty_body)
        }
    }

    fun bind() {
        val loaded = tab in adapter.loadedTabs
        // A tab in loadedTabs shows only its empty state, and any other tab shows only its list.
        binding.list.visibility = if (loaded) View.GONE else View.VISIBLE
        binding.emptyState.visibility = if (loaded) View.VISIBLE else View.GONE
        binding.list.setPadding(
            binding.list.paddingLeft,
            binding.list.paddingTop,
            binding.list.paddingRight,
            bottomPadding + adapter.bottomInset,
        )
        // The rest of bind handles filter chips, which exist only on the rewards tab.
        if (tab != RewardsTab.REWARDS) {
            return
        }
        binding.filterScroll.visibility = if (adapter.rows.isNotEmpty()) View.VISIBLE else View.GONE
        val filterRow = binding.filterChips
        // Chips are rebuilt only when the row list changes by equality, so a bind that only
        // changes the filter keeps the existing views.
        if (boundRows != adapter.rows) {
            boundRows = adapter.rows
            filterRow.removeAllViews()
            val inflater = LayoutInflater.from(filterRow.context)
            adapter.rows.forEach { rowOption ->
                val chip = inflater.inflate(R.layout.item_rewards_filter, filterRow, false) as TextView
                chip.text = rowOption.label
                // The tag holds the chip's filter, which the selection loop below compares with
                // adapter.filter.
                chip.tag = rowOption
                chip.setOnClickListener(LedgerActionListener(rowOption, 23, adapter))
                filterRow.addView(chip)
            }
        }
        // Selection is refreshed on every bind, so only the chip whose tag equals the current
        // filter is marked selected.
        for (index in 0 until filterRow.childCount) {
            val child = filterRow.getChildAt(index)
            child.isSelected = child.tag == adapter.filter
        }
    }
}
