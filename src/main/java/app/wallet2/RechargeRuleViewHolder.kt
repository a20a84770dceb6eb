/*
 * Renders one recharge tile: the formatted diamond amount, the price, an optional bonus line, and
 * selected or unselected styling taken from WalletRechargeTileLook. A tap reports the bound rule
 * to the callback.
 */
package app.wallet2

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import databinding.ItemWalletRechargeTileBinding
import java.util.Locale

internal class RechargeRuleViewHolder(
    val binding: ItemWalletRechargeTileBinding,
    val onClick: (RechargeRuleModel) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Clips the tile's children to the view's outline shape.
        itemView.clipToOutline = true
    }

    fun bind(rule: RechargeRuleModel, selectedId: Int?) {
        val context = itemView.context
        binding.amountText.text = formatAmount(rule.diamonds)
        // Locale.US keeps the number format of the price the same whatever the device locale is.
        binding.priceText.text =
            String.format(Locale.US, context.getString(R.string.wallet_recharge_rule_price), rule.money)
        if (rule.giftDiamonds > 0) {
            binding.bonusText.text =
                context.getString(
                    R.string.wallet_recharge_rule_bonus,
                    formatAmount(rule.giftDiamonds)
                )
            binding.bonusText.isVisible = true
        } else {
            // Holders are recycled, so the bonus line is cleared and hidden when a rule has no
            // gift diamonds. This keeps text from an earlier rule from showing.
            binding.bonusText.text = ""
            binding.bonusText.isGone = true
        }
        val look =
            if (selectedId != null && rule.id == selectedId) {
                WalletRechargeTileLook.SELECTED
            } else {
                WalletRechargeTileLook.UNSELECTED
            }
        // Background, foreground, price strip, text colour and selected state all come from one
        // look, so the two states cannot mix.
        binding.root.setBackgroundResource(look.background)
        binding.root.foreground = context.getDrawable(look.foreground)
        binding.priceText.setBackgroundResource(look.priceStrip)
        binding.priceText.setTextColor(context.getColor(look.priceText))
        binding.root.isSelected = look.selected
        // The listener is replaced on each bind, so it reports this rule and not one from an
        // earlier binding.
        binding.root.setOnClickListener { onClick(rule) }
    }
}
