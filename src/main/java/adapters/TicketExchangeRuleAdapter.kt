/*
 * Lists ticket exchange rules as tiles showing the diamonds each gives and its ticket cost; the
 * bonus line is always hidden. Unlike the silver list, a tap selects the rule itself, rebinds, and
 * only then calls onClick. submit takes the list and the selection together. getSelectedRule looks
 * the id up in currentList, so it gives null when nothing is selected or the selected rule has
 * left the list.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.wallet2.WalletRechargeTileLook
import app.wallet2.formatAmount
import com.solvifen.app.R
import databinding.ItemWalletRechargeTileBinding
import ticket.exchange.FendeViaRuleModel

/**
 * The ticket exchange grid (FendeViaActivity): one tile a rule, the diamonds it gives over its ticket
 * cost, in the recharge tiles' look; a tap selects the rule and hands it to [onClick].
 */
class TicketExchangeRuleAdapter(
    private val onClick: (FendeViaRuleModel) -> Unit,
) : ListAdapter<FendeViaRuleModel, TicketExchangeRuleAdapter.Holder>(Diff) {

    private var selectedId: Int? = null

    class Holder(val binding: ItemWalletRechargeTileBinding) : RecyclerView.ViewHolder(binding.root)

    /** The selected rule while it is still in the list, else null. */
    fun getSelectedRule(): FendeViaRuleModel? = currentList.firstOrNull { it.id == selectedId }

    /** Shows [rules] with [selectedId] (or none) selected. */
    fun submit(rules: List<FendeViaRuleModel>, selectedId: Int?) {
        // The change is read before the field is overwritten. Only a real change forces a full
        // rebind, since the list diff ignores the selection.
        val changed = this.selectedId != selectedId
        this.selectedId = selectedId
        submitList(rules)
        if (changed) notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemWalletRechargeTileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val rule = getItem(position)
        val b = holder.binding
        val context = b.root.context
        b.amountText.text = formatAmount(rule.diamondsGain)
        b.priceText.text = context.getString(R.string.ticket_exchange_rule_cost, formatAmount(rule.ticketCost))
        // The tile layout is shared with the recharge tiles, so the bonus is cleared on every bind
        // to hide any leftover from a recycled holder.
        b.bonusText.text = ""
        b.bonusText.isGone = true
        val look = if (rule.id == selectedId) WalletRechargeTileLook.SELECTED else WalletRechargeTileLook.UNSELECTED
        b.root.setBackgroundResource(look.background)
        b.root.foreground = context.getDrawable(look.foreground)
        b.priceText.setBackgroundResource(look.priceStrip)
        b.priceText.setTextColor(context.getColor(look.priceText))
        b.root.isSelected = look.selected
        b.root.setOnClickListener {
            // The selection and rebind come before onClick, so the callback already sees this rule
            // from getSelectedRule.
            selectedId = rule.id
            notifyDataSetChanged()
            onClick(rule)
        }
    }

    private object Diff : DiffUtil.ItemCallback<FendeViaRuleModel>() {
        /**
         * Rules match by id and count as unchanged only when fully equal, so an edited rule with
         * the same id is rebound in place.
         */
        override fun areItemsTheSame(a: FendeViaRuleModel, b: FendeViaRuleModel) = a.id == b.id
        override fun areContentsTheSame(a: FendeViaRuleModel, b: FendeViaRuleModel) = a == b
    }
}
