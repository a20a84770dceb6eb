/*
 * RecyclerView holder whose item view is the binding's root, kept with an action dispatcher.
 */
package app.shop

import androidx.recyclerview.widget.RecyclerView
import app.vip.center.ActionDispatcher2
import binding.AgencyPicker

class CardViewHolder2(
    val binding: AgencyPicker,
    val onAction: ActionDispatcher2
) : RecyclerView.ViewHolder(binding.root)
