package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/item_wallet_recharge_tile.xml, one recharge tier of the wallet's grid
 * (RechargeRuleViewHolder binds them): diamonds, the bonus line and the price strip.
 */
class ItemWalletRechargeTileBinding(
    val root: FrameLayout,
    val amountText: TextView,
    val bonusText: TextView,
    val priceText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemWalletRechargeTileBinding {
            val root = inflater.inflate(R.layout.item_wallet_recharge_tile, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return ItemWalletRechargeTileBinding(
                root,
                root.findViewById(R.id.amountText),
                root.findViewById(R.id.bonusText),
                root.findViewById(R.id.priceText),
            )
        }
    }
}
