/*
 * Buys one package for the sheet from inside a coroutine. The repository call runs on the IO
 * dispatcher. A null result counts as failure. Otherwise it updates the balance with
 * diamondsAfter, posts a "VoiceBackdropPackageSheet.Purchased" result carrying kind and
 * purchase_id to the parent manager, and dismisses the sheet. HTTP errors that mention
 * insufficient diamonds open a top-up dialog, and other errors show a toast. The finally block
 * always clears purchasing.
 */
package app.conversation

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import app.bridge.DelayedInvoker
import androidx.core.os.bundleOf
import app.bootstrap.VoiceChatUtils
import app.session2.BalanceManager
import app.ui.dialog.PopupHelper
import app.voice.packagecache.ObvoTorRepository
import app.obvotor.ObvoTorPackage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseBackdropJob(
    private val context: Context,
    private val fragment: VoiceBackdropPackageSheet,
    private val kind: Int,
    private val backdropPackage: ObvoTorPackage,
) {
    suspend fun run() {
        try {
            val purchase = withContext(Dispatchers.IO) { ObvoTorRepository.purchasePackage(kind, fragment.roomId, fragment.userId, backdropPackage.id) }
            if (purchase == null) {
                Toast.makeText(context, R.string.voice_custom_bg_purchase_failed, Toast.LENGTH_SHORT).show()
            } else {
                BalanceManager.resolveBalance(
                    context,
                    fragment.userId,
                    purchase.diamondsAfter,
                    null,
                    null,
                    "backdrop_purchase",
                    true,
                )
                fragment.parentFragmentManager.setFragmentResult(
                    "VoiceBackdropPackageSheet.Purchased",
                    bundleOf(
                        "kind" to kind,
                        "purchase_id" to purchase.purchaseId,
                    ),
                )
                fragment.dismiss()
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops without a failure toast, and the
            // finally block still resets the sheet.
            throw error
        } catch (error: Exception) {
            // Only a retrofit HttpException yields a message. Any other exception gives an empty
            // string, which matches neither check and leads to the toast.
            val message = (error as? retrofit2.HttpException)?.let { VoiceChatUtils.extractErrorMessage(it) }.orEmpty()
            // Both spellings are matched ignoring case, so "INSUFFICIENT_DIAMONDS" also opens the
            // top-up dialog.
            if (message.contains("insufficient_diamonds", ignoreCase = true) ||
                message.contains("Insufficient diamonds", ignoreCase = true)
            ) {
                // context is null once the fragment is detached, and then no dialog is shown.
                fragment.context?.let { ctx ->
                    PopupHelper.showConfirmDialog({ DelayedInvoker(fragment, 18, ctx)() }, ctx, ctx.getString(R.string.voice_custom_bg_purchase_insufficient_title), ctx.getString(R.string.voice_custom_bg_purchase_insufficient_body), ctx.getString(R.string.voice_custom_bg_purchase_insufficient_topup), ctx.getString(R.string.common_cancel))
                }
            } else {
                Toast.makeText(context, R.string.voice_custom_bg_purchase_failed, Toast.LENGTH_SHORT).show()
            }
        } finally {
            fragment.purchasing = false
            // After dismiss the fragment may be detached, so its views are only touched while it
            // is added.
            if (fragment.isAdded) {
                fragment.isCancelable = true
                fragment.refreshUi()
            }
        }
    }
}
