package app.vip.center

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.coroutine.CpCatalogItemModel
import app.shop.CpFragment
import app.shop.purchaseCpCard
import kotlinx.coroutines.launch

/**
 * The CP shop's buy confirmation button (vip ActionDispatcher2 18, [kind] 26): closes [dialog] and
 * buys [item] for [host] (the shop's purchase, which reports the outcome and reloads the list).
 */
class DialogActionListener(
    private val dialog: AlertDialog,
    private val host: Any?,
    private val item: Any?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        val fragment = host as CpFragment
        fragment.lifecycleScope.launch { fragment.purchaseCpCard(item as CpCatalogItemModel) }
    }
}
