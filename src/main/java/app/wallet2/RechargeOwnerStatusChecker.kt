package app.wallet2

import android.view.View
import android.widget.ImageView
import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RechargeOwnerStatusChecker(
    private val activity: WalletActivity,
    private val imageView: ImageView,
) {
    suspend operator fun invoke() {
        // Shows the saved owner flag at once, before the network answer arrives.
        val cachedOwner = withContext(Dispatchers.IO) { SavedFlagLoader(activity)() }
        if (cachedOwner != null) {
            activity.isOwner = cachedOwner
            imageView.visibility = if (cachedOwner) View.VISIBLE else View.GONE
        }
        try {
            activity.isOwner = activity.agencyApi.value.getAgencyStatus().is_owner
            withContext(Dispatchers.IO) { OwnerFlagSaver(activity)() }
            imageView.visibility = if (activity.isOwner) View.VISIBLE else View.GONE
        } catch (_: Exception) {
            activity.isOwner = false
        }
    }
}
