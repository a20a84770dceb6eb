package app.greeting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActionClickListener
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RandomGreetingRecommendationDto

/**
 * The random greeting sheet's grid of recommended users: avatar, name and a selected mark. A tap
 * hands the row to [listener] (ActionClickListener kind 23, which also plays the avatar bounce).
 */
class GreetingAdapter : RecyclerView.Adapter<GreetingViewHolder>() {

    var listener: (GreetingItem) -> Unit = {}

    private val items = ArrayList<GreetingItem>()

    fun getItems(): List<GreetingItem> = items

    /** Replaces the rows; each starts selected as the server recommends. */
    fun submitList(list: List<RandomGreetingRecommendationDto>) {
        items.clear()
        list.mapTo(items) { GreetingItem(it, it.selected) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GreetingViewHolder =
        GreetingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_random_greeting_user, parent, false))

    override fun onBindViewHolder(holder: GreetingViewHolder, position: Int) {
        val item = items[position]
        holder.nameText.text = item.dto.nick_name
        Glide.with(holder.avatar).load(item.dto.head_image).into(holder.avatar)
        holder.badge.visibility = if (item.selected) View.VISIBLE else View.GONE
        val onTap: (GreetingItem) -> Boolean = { tapped ->
            listener(tapped)
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) notifyItemChanged(at)
            true
        }
        holder.root.setOnClickListener(ActionClickListener(onTap, item, holder, 23))
    }
}
