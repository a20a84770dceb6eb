/*
 * Buys a catalog item's card through the repository API and reports the result in a centred short
 * toast. On success it clears ProfileRepository and reloads the list with loadCpList; a rejected
 * response shows error_key or a generic message.
 */
package app.shop

import android.view.Gravity
import android.widget.Toast
import app.badge.ProfileRepository
import app.coroutine.CpCatalogItemModel
import com.solvifen.app.R
import java.util.concurrent.CancellationException

internal suspend fun CpFragment.purchaseCpCard(item: CpCatalogItemModel) {
    try {
        val response = viewModel.api.purchaseCpCard(item.catalogId, emptyMap())
        if (response.ok) {
            // If the fragment detached during the call, requireContext throws; the catch then
            // finds context null and shows nothing.
            val context = requireContext()
            val str = getString(R.string.toast_cp_card_purchase_success)
            val toast = Toast.makeText(context.applicationContext, str, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            ProfileRepository.clear()
            loadCpList()
        } else {
            val context2 = requireContext()
            val errorKey = response.error_key ?: getString(R.string.error_unknown)
            val toast = Toast.makeText(context2.applicationContext, errorKey, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the calling coroutine stops instead of showing a toast.
        if (e is CancellationException) {
            throw e
        }
        val context3 = context
        if (context3 != null) {
            val message = e.message ?: context3.getString(R.string.error_unknown)
            val toast = Toast.makeText(context3.applicationContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
