package app.shop

import app.vip.center.ActionDispatcher2
import binding.AgencyPicker
import recycler.BaseViewHolder

/**
 * Holds the binding and the action dispatcher used by this card row.
 */
class CardViewHolder2(
    val binding: AgencyPicker,
    val onAction: ActionDispatcher2
) : BaseViewHolder(binding.root)
