package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemFamilyMemberBinding

/** One join-request row of [FamilyMembersAdapter]. */
class FamilyMemberViewHolder(
    val adapter: FamilyMembersAdapter,
    val binding: ItemFamilyMemberBinding,
) : RecyclerView.ViewHolder(binding.root)
