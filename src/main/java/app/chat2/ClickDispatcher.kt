/*
 * Routes many view clicks through one listener. kind picks the branch, and target is cast to the
 * screen, sheet or callback it acts on, mostly to finish or dismiss it. Kinds without a branch do
 * nothing on click.
 */
package app.chat2

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.callbacks2.LambdaDispatcher
import app.family.ui.FamilyListSheetFragment
import app.withdraw.WithdrawalDetailSheet
import app.media.MediaCoroutine
import app.shop.CpFragment
import app.settings.ui.VerifyCodeController
import app.wallet2.PhaseTimer
import com.solvifen.app.R
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import com.solvifen.app.feature.main.PartyCountryStripView
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.store.ui.StoreActivity
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import kotlinx.coroutines.launch

class ClickDispatcher(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as () -> Unit).invoke()
            2 -> (target as CountryPickerDialogFragment).dismissAllowingStateLoss()
            // The dispatcher is invoked with a null argument; the clicked view is not passed on.
            3 -> ((target as PodiumAdapter).dispatcher as LambdaDispatcher).invoke(null)
            // Acts on the image the pager shows. An index past the end gives null through
            // getOrNull, and a blank URL is skipped. Only a real URL shows the toast and launches
            // MediaCoroutine in the activity's lifecycleScope, which is cancelled with the
            // activity. For example, with three URLs and currentItem 3, nothing happens.
            5 -> {
                val activity = target as MomentImageViewerActivity
                val urls = activity.imageUrls
                val index = activity.pager.currentItem
                val url = (urls as List<*>).getOrNull(index) as String?
                if (url != null) {
                    val scope = activity.lifecycleScope
                    if (!url.isBlank()) {
                        Toast.makeText(activity, 2131886532, Toast.LENGTH_SHORT).show()
                        scope.launch(block = MediaCoroutine(activity, url))
                    }
                }
            }
            8 -> (target as FamilyRequestsActivity).finish()
            9 -> (target as FamilyRoomsActivity).finish()
            10 -> (target as FamilyListSheetFragment).dismiss()
            13 -> (target as AccountSecurityActivity).finish()
            14 -> (target as BlacklistActivity).finish()
            15 -> (target as SettingsWebViewActivity).finish()
            17 -> {
                val fragment = target as FUDTransactionDetailBottomSheetDialogFragment
                val dto = fragment.item
                // The id of the shown item is logged before the sheet is dismissed.
                PhaseTimer.log("fud.detail.close", "id=${dto.id}")
                fragment.dismiss()
            }
            18 -> (target as WithdrawalDetailSheet).dismiss()
            20 -> (target as AboutActivity).finish()
            21 -> (target as StoreActivity).finish()
            // Calls loadCpList again each time the view is clicked.
            23 -> (target as CpFragment).loadCpList()
        }
    }
}
