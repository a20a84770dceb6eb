/*
 * Decides whether the agency icon is shown. A cached owner flag is applied first for an immediate
 * result. The network status then replaces it and is saved for next time.
 */
package app.wallet2

import app.network.RechargeAgencyApi

import android.view.View
import android.widget.ImageView
import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RechargeOwnerStatusChecker(
    private val activity: WalletActivity,
    private val imageView: ImageView,
) {
    suspend operator fun invoke() {
        // A null result means nothing was cached, so the view is left as it is until the network
        // answers.
        val cachedOwner = withContext(Dispatchers.IO) { SavedFlagLoader(activity, null).invokeSuspend(Unit) as Boolean? }
        if (cachedOwner != null) {
            activity.hasRechargeAgency = cachedOwner
            imageView.visibility = if (cachedOwner) View.VISIBLE else View.GONE
        }
        try {
            activity.hasRechargeAgency = (activity.balanceLazy.value as RechargeAgencyApi).getAgencyStatus().is_owner
            withContext(Dispatchers.IO) { OwnerFlagSaver(activity)() }
            imageView.visibility = if (activity.hasRechargeAgency) View.VISIBLE else View.GONE
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // On failure the cached flag is restored, and with no cache the icon is hidden.
            activity.hasRechargeAgency = cachedOwner ?: false
            imageView.visibility = if (activity.hasRechargeAgency) View.VISIBLE else View.GONE
        }
    }
}
