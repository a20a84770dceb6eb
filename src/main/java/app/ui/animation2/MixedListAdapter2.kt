package app.ui.animation2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatHomeFunction
import app.chat2.QuickEntry
import app.chat2.QuickEntryViewHolder
import app.graphics.withAlpha
import app.recharge.agency.LedgerActionListener
import app.recycler.ViewInflation
import app.voice.room.MultiClickListener
import com.solvifen.app.R

/**
 * The two lists of another version that shared [MixedListAdapter]'s constructor-fixed viewType: 0, the tabs over a
 * `CardGameSession` (`TabViewHolder`, layout `activity_add_manage_tab`), and 1, the quick entries over
 * `ChatHomeFunction` (`app.chat2.QuickEntryViewHolder`, which stands nowhere; `app.shortcuts.QuickEntryAdapter` has
 * this shape). No file constructs MixedListAdapter with these constructors (WalletActivity builds only the ledger
 * list). Kept out of the build, under its own name so the two never meet.
 */
internal class MixedListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val viewType: Int
    val data: Any
    var limit: Int = 0
    val extra: Any
    var values: Any? = null

    constructor(
        session: CardGameSession,
        values: Array<String>,
        data: FloatArray,
    ) : super() {
        // For tabs, limit holds the selected position and starts at the first tab.
        viewType = 0
        this.extra = session
        this.values = values
        this.data = data
        this.limit = 0
    }

    constructor(
        values: List<QuickEntry>,
        data: ChatHomeFunction,
        extra: ChatHomeFunction,
    ) : super() {
        viewType = 1
        this.values = values
        this.data = data
        this.extra = extra
        // For quick entries, limit is the number of title lines.
        this.limit = 2
    }

override fun getItemCount(): Int {
        return when (viewType) {
            // The tab and quick-entry lists count values; the ledger counts data.
            0 -> (values as Array<*>).size
            1 -> (values as List<QuickEntry>).size
            else -> error("viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as TabViewHolder
                val tabs = values as Array<String>
                // The title is set only when position is inside the tab array; the indicator and
                // selection state are set for every position.
                if (position < tabs.size) {
                    h.title.text = tabs[position]
                }
                val selected = position == limit
                h.indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                h.itemView.isSelected = selected
                h.itemView.setOnClickListener(MultiClickListener(this, position, 2))
            }
            1 -> {
                val h = holder as QuickEntryViewHolder
                val entry = (values as List<QuickEntry>)[position]
                val context = h.itemView.context
                val colorRes = when (entry.key) {
                    "online_chat" -> R.color.create_room
                    "team" -> R.color.red_500
                    "friend_requests" -> R.color.yellow_600
                    "event_promo" -> R.color.purple_500
                    "system_notifications" -> R.color.red_500
                    else -> R.color.utility_icon
                }
                val color = context.getColor(colorRes)
                h.icon.setImageResource(entry.iconRes)
                h.background.backgroundTintList = ColorStateList.valueOf(color.withAlpha(0x1A))
                h.title.setText(entry.title)
                h.title.setLines(limit)
                val function = data as ChatHomeFunction
                val count = (function(entry) as Number).toInt()
                // Negative counts are shown as zero, which hides the badge.
                val hValue = if (count >= 0) count else 0
                h.badge.apply {
                    if (hValue > 0) {
                        visibility = View.VISIBLE
                        // Counts above 99 show as "99+", so 150 shows "99+" and 42 shows "42".
                        text = if (hValue > 99) "99+" else hValue.toString()
                    } else {
                        visibility = View.GONE
                    }
                }
                h.background.setOnClickListener(LedgerActionListener(this, 27, entry))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val inflate = LayoutInflater.from((extra as CardGameSession).context)
                    .inflate(R.layout.activity_add_manage_tab, parent, false)
                TabViewHolder(inflate)
            }
            1 -> {
                val inflate = ViewInflation.inflate(parent, "parent", R.layout.item_quick_entry, parent, false)
                QuickEntryViewHolder(inflate)
            }
            else -> error("viewType ${this.viewType}")
        }
    }
}
