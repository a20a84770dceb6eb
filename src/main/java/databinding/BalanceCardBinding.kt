/*
 * Wraps an already inflated balance card, so a screen can fill each card that shares this layout
 * with one bind call per card.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/view_wallet_balance_card.xml (a wallet balance card: WalletActivity's diamonds and FUD cards). */
class BalanceCardBinding(
    val root: View,
    val icon: ImageView,
    val title: TextView,
    val amount: TextView,
    val subtitle: TextView,
) {
    /**
     * Ids are looked up inside view only, so cards with the same ids stay separate.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): BalanceCardBinding =
            BalanceCardBinding(
                view,
                view.findViewById(R.id.icon),
                view.findViewById(R.id.title),
                view.findViewById(R.id.amount),
                view.findViewById(R.id.subtitle),
            )
    }
}
