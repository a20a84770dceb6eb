package app.family.ui

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import kotlinx.coroutines.launch

/**
 * The transfer confirm sheet's request (TransferOwnershipClickListener 1): runs the transfer to
 * the confirmed user in the activity's scope, reporting progress and errors on [sheet].
 */
class TransferRequestListener(
    private val activity: TransferOwnershipActivity,
    private val sheet: TransferOwnershipFragment,
) : TransferRequest {
    override fun onTransferClick(userId: Int) {
        activity.lifecycleScope.launch { TransferOwnershipCoroutine(sheet, activity, userId).run() }
    }
}
