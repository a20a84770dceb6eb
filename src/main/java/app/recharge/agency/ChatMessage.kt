package app.recharge.agency

import androidx.recyclerview.widget.RecyclerView

/** Holder of one LedgerAdapter ledger row. */
class ChatMessage(val binding: FragmentPersonalInfoBinding) : RecyclerView.ViewHolder(binding.root)
