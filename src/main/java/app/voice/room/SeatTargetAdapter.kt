package app.voice.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * The receivers of the room's gift sheet ([GiftBottomSheet]): one chip per seat target, the
 * selected ones marked. A tap hands the target to the sheet, which picks it.
 */
class SeatTargetAdapter(
    private val onClick: (SeatTargetUi) -> Unit,
) : RecyclerView.Adapter<SeatTargetAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val name: TextView = itemView.findViewById(R.id.tvName)
    }

    private var items: List<SeatTargetUi> = emptyList()
    private var selectedIds: Set<Int> = emptySet()

    /** Replaces the targets; rows are matched by seat number (ItemDiffCallback kind 0). */
    fun submitItems(list: List<SeatTargetUi>) {
        val next = list.toList()
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(items, next, 0))
        items = next
        diff.dispatchUpdatesTo(this)
    }

    fun setSelectedIds(ids: Set<Int>) {
        selectedIds = ids.toSet()
        notifyItemRangeChanged(0, items.size)
    }

    /** The user ids of the listed targets, in list order. */
    fun getItemsSnapshot(): List<Int> = items.map { it.userId }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pickable_user, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val target = items[position]
        val selected = selectedIds.contains(target.userId)
        holder.name.text = target.name
        holder.itemView.alpha = if (selected) 1.0f else 0.6f
        holder.name.setTextColor(if (selected) 0xFF16E3A1.toInt() else 0xFFFFFFFF.toInt())
        val url = target.avatarUrl
        if (url.isNullOrBlank()) {
            Glide.with(holder.avatar).clear(holder.avatar)
            holder.avatar.setImageDrawable(null)
        } else {
            Glide.with(holder.avatar).load(url).circleCrop().into(holder.avatar)
        }
        holder.itemView.setOnClickListener { onClick(target) }
    }
}
