package app.ui.animation2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.voice.room.MultiClickListener
import com.solvifen.app.R

/**
 * The list of another version that shared [MixedListAdapter]'s constructor-fixed viewType: 0, the tabs over a
 * `CardGameSession` (`TabViewHolder`, layout `activity_add_manage_tab`). No file constructs MixedListAdapter with
 * this constructor (WalletActivity builds the ledger list, ChatListFragment the quick entries). Kept out of the
 * build, under its own name so the two never meet.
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

override fun getItemCount(): Int {
        return when (viewType) {
            // The tab and quick-entry lists count values; the ledger counts data.
            0 -> (values as Array<*>).size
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
            else -> error("viewType ${this.viewType}")
        }
    }
}
