package app.rewards

import androidx.recyclerview.widget.RecyclerView
import app.databinding.RewardItemBinding

/** A row of the rewards history (RewardInboxAdapter). */
internal class RewardItemViewHolder(val binding: RewardItemBinding) : RecyclerView.ViewHolder(binding.root)
