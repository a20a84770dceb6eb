/*
 * Shows a single carousel row, present only when showHeader is on and items is non-empty, and
 * passes the whole item list to that row's carousel view.
 */
package app.chat2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class PartyCarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<LiveItemDto> = emptyList()
    var showHeader: Boolean = false

    private fun headerCount(): Int =
        if (showHeader && items.isNotEmpty()) 1 else 0

    override fun getItemCount(): Int = headerCount()

    /**
     * Every position reports the same view type, since the adapter never holds more than one row.
     */
    override fun getItemViewType(position: Int): Int = 1002

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_party_carousel, parent, false)
        return PartyCarouselViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PartyCarouselViewHolder).carouselView.setItems(items)
    }

    /** Call when [showHeader] or the loaded items change visibility. */
    fun onVisibilityChanged(newCount: Int) {
        // oldCount is read from showHeader and items as they are at call time; if both counts are
        // 0, no notification is sent.
        val oldCount = headerCount()
        if (newCount == 0 && oldCount == 1) {
            notifyItemRemoved(0)
        } else if (newCount == 1 && oldCount == 0) {
            notifyItemInserted(0)
        } else if (oldCount == 1) {
            notifyItemChanged(0)
        }
    }
}
