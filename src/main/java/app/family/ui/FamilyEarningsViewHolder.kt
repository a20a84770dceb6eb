package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import app.notification.EarningsRowBinding

/** Holder of a family earnings-log row; its binding's root is the item view. */
class FamilyEarningsViewHolder(@JvmField val binding: EarningsRowBinding) : RecyclerView.ViewHolder(binding.root)
