/*
 * Ties one card layout binding to the action dispatcher given with it, as a RecyclerView view
 * holder.
 */
package app.shop

import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutBinding
import app.vip.center.ActionDispatcher2

class ActionViewHolder(
    val binding: LayoutBinding,
    val onAction: ActionDispatcher2,
) : RecyclerView.ViewHolder(binding.card)
