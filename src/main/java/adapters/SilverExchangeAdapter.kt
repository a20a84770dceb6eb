/*
 * Lists silver exchange rules as tiles, each showing the silver it gives, its diamond cost and a
 * bonus line when there is one. The ListAdapter diffs rules by id and equality. The selected id is
 * kept apart from the list, so the list diff never sees a selection change, and setSelectedId
 * rebinds every tile instead. A tap only reports the rule through onClick; the highlight moves
 * only when the caller then calls setSelectedId.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.wallet2.SilverExchangeRuleModel
import app.wallet2.WalletRechargeTileLook
import app.wallet2.formatAmount
import com.solvifen.app.R
import databinding.ItemWalletRechargeTileBinding

/**
 * The wallet's silver exchange list (WalletActivity's exchange tab): one tile a rule, in the recharge
 * tiles' look; a tap hands the rule to [onClick], and the selected rule's tile is highlighted.
 */
class SilverExchangeAdapter(
    private val onClick: (Any?) -> Any?,
) : ListAdapter<SilverExchangeRuleModel, SilverExchangeAdapter.Holder>(Diff) {

    private var selectedId: Int? = null

    class Holder(val binding: ItemWalletRechargeTileBinding) : RecyclerView.ViewHolder(binding.root)

    /** Marks the rule [id] (or none) and rebinds the tiles. */
    fun setSelectedId(id: Int?) {
        /**
         * An unchanged id returns early and skips a full rebind.
         */
        if (selectedId == id) return
        selectedId = id
        /**
         * A full rebind is needed because no item changed, so a diff would repaint nothing.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemWalletRechargeTileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val rule = getItem(position)
        val b = holder.binding
        val context = b.root.context
        b.amountText.text = formatAmount(rule.silverAmount)
        b.priceText.text = context.getString(R.string.wallet_exchange_rule_cost, formatAmount(rule.diamondsCost))
        // A bonus of zero or below hides the line. Its text is also cleared, so a recycled tile
        // never keeps an earlier rule's bonus.
        if (rule.bonusSilver > 0) {
            b.bonusText.text = context.getString(R.string.wallet_recharge_rule_bonus, formatAmount(rule.bonusSilver))
            b.bonusText.isVisible = true
        } else {
            b.bonusText.text = ""
            b.bonusText.isGone = true
        }
        val look = if (rule.id == selectedId) WalletRechargeTileLook.SELECTED else WalletRechargeTileLook.UNSELECTED
        b.root.setBackgroundResource(look.background)
        b.root.foreground = context.getDrawable(look.foreground)
        b.priceText.setBackgroundResource(look.priceStrip)
        b.priceText.setTextColor(context.getColor(look.priceText))
        b.root.isSelected = look.selected
        // The listener is set again on each bind, so a recycled tile reports the rule it shows
        // now.
        b.root.setOnClickListener { onClick(rule) }
    }

    private object Diff : DiffUtil.ItemCallback<SilverExchangeRuleModel>() {
        override fun areItemsTheSame(a: SilverExchangeRuleModel, b: SilverExchangeRuleModel) = a.id == b.id
        override fun areContentsTheSame(a: SilverExchangeRuleModel, b: SilverExchangeRuleModel) = a == b
    }
}
