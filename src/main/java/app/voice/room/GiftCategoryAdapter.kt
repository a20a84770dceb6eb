package app.voice.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * The category tabs of the room's gift sheet ([GiftBottomSheet]). Each shows the server's name of
 * its gift type ([AudioState.giftTypeNames]), or the type's own name before the names load; the
 * tapped tab is marked and handed to the sheet, which shows its gifts. The first tab starts marked.
 */
class GiftCategoryAdapter(
    types: List<GiftType>,
    private val onClick: (GiftType) -> Unit,
) : RecyclerView.Adapter<GiftCategoryAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.giftTypeLabel)
        val indicator: View = itemView.findViewById(R.id.giftTypeIndicator)
    }

    private var items: List<GiftType> = types.toList()
    private var selected: GiftType? = items.firstOrNull()

    /** Replaces the tabs; the marked tab stays marked while it is listed, else the first is. */
    fun submitItems(list: List<GiftType>) {
        items = list.toList()
        if (selected !in items) selected = items.firstOrNull()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_gift_type_tab, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = items[position]
        val isSelected = type == selected
        holder.label.text = AudioState.giftTypeNames[type.id]
            ?: type.name.lowercase().replaceFirstChar { it.uppercase() }
        holder.label.alpha = if (isSelected) 1.0f else 0.78f
        holder.indicator.setBackgroundColor(if (isSelected) 0xFF16E3A1.toInt() else 0)
        holder.itemView.setOnClickListener {
            val previous = items.indexOf(selected)
            selected = type
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(holder.bindingAdapterPosition)
            onClick(type)
        }
    }
}
