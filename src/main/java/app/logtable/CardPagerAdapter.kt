package app.logtable

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2

/**
 * ViewPager adapter for log tables, one page per table.
 */
class CardPagerAdapter(
    pager: ViewPager2,
    items: List<AdapterBinding>,
    onPrimaryClick: (Any?) -> Any?,
    onSecondaryClick: (Any?) -> Any?,
) : Adapter<ViewHolder>() {

    val pager: ViewPager2 = pager
    val items: List<AdapterBinding> = items
    @JvmField val onPrimaryClick: (Any?) -> Any? = onPrimaryClick
    @JvmField val onSecondaryClick: (Any?) -> Any? = onSecondaryClick
    /**
     * Holds only currently bound rows; entries are removed when their view is recycled in y.
     */
    val vhs: SparseArray<LogTableViewHolder> =
        SparseArray()
    val highlights: SparseArray<String> =
        SparseArray()
    val selected: SparseArray<Boolean> =
        SparseArray()
    val activated: SparseArray<Boolean> =
        SparseArray()
    var variant = 0

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Marks an item as selected/deselected
     */
    fun setChecked(position: Int, checked: Boolean) {
        selected.put(position, checked)
        val vh: LogTableViewHolder? = vhs.get(position)
        if (vh != null) {
            vh.setHeaderVisible(checked)
        }
    }

    /**
     * Updates the subtitle text for an item
     */
    fun setSubtitle(position: Int, text: String?) {
        // Blank text is dropped from the map so a rebind shows no stale subtitle, but the bound
        // view still receives the original text.
        if (text == null || text.isBlank()) {
            highlights.remove(position)
        } else {
            highlights.put(position, text)
        }
        val vh: LogTableViewHolder? = vhs.get(position)
        if (vh != null) {
            vh.setMessage(text)
        }
    }

    /**
     * Shows/hides placeholder for an item
     */
    fun setPlaceholder(position: Int, visible: Boolean) {
        val vh: LogTableViewHolder? = vhs.get(position)
        if (vh != null) {
            vh.setPlaceholderVisible(visible)
            // Only the current page triggers a relayout, since showing or hiding the placeholder
            // can change its height.
            if (position == pager.getCurrentItem()) {
                pager.requestLayout()
            }
        }
    }

    /**
     * Marks an item as active/inactive
     */
    fun setHighlighted(position: Int, active: Boolean) {
        activated.put(position, active)
        val vh: LogTableViewHolder? = vhs.get(position)
        if (vh != null) {
            vh.setFooterVisible(active)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder { // Create the layout
        return ListItemViewHolder(
            LayoutInflater.from(
                parent.getContext()
            ).inflate(R.layout.log_card_game_pod, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        // Every view is inflated as ListItemViewHolder in onCreateViewHolder, so this cast holds for holders from
        // this adapter.
        val view: View = (holder as ListItemViewHolder).itemView
        val vh: LogTableViewHolder = LogTableViewHolder(
            view, items.get(position), PositionAction(this, position, 0),
            PositionAction(this, position, 1)
        )
        vh.bind()
        // Keyed by adapter position, so later setChecked, setSubtitle and setHighlighted calls
        // reach this row while it stays bound.
        vhs.put(position, vh) // Store the ViewHolder
        vh.setBottomPadding(variant)
        // The arrays hold no entry for untouched positions, so get returns null; comparing with
        // true turns that into false.
        vh.setFooterVisible(activated.get(position) == true)
        vh.setMessage(highlights.get(position))
        vh.setHeaderVisible(selected.get(position) == true)
        // Shows the placeholder only when the table's adapter is empty; a non-empty table
        // hides any placeholder left on a reused view.
        vh.setPlaceholderVisible(items.get(position).adapter.itemCount == 0) // Display placeholder if
        // needed
    }

    override fun onViewRecycled(holder: ViewHolder) {
        val position: Int = (holder as ListItemViewHolder).bindingAdapterPosition
        // A negative position means the holder no longer has one, so there is no entry to remove.
        if (position >= 0) {
            vhs.remove(position)
        }
    }
}
