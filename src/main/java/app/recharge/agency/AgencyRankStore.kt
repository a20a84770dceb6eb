package app.recharge.agency

import androidx.recyclerview.widget.RecyclerView

/** Holder of one LedgerAdapter user row. */
class AgencyRankStore(val binding: LiveListViewBoleBinding) : RecyclerView.ViewHolder(binding.root)
