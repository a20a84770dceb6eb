/*
 * Fetches send options and the wallet balance concurrently on IO and stores both on the dialog. It
 * then saves the wallet through `BalanceManager`. If the dialog is still shown, it fills in the
 * balance label, room-limit flag, receiver count and default amount, then refreshes the summary
 * and send button. Any other failure shows a toast and dismisses the dialog, and the progress
 * indicator is hidden on every path while a root view exists.
 */
package app.valnoto

import com.solvifen.app.R
import android.widget.Toast
import app.helpers.AppHelpers
import app.session2.BalanceManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class ValnoToPanelLoader(
    private val owner: ValnoToSendDialog,
    private val roomId: Int,
) {
    suspend fun load(scope: CoroutineScope) {
        try {
            // Both requests start before either is awaited, so they run in parallel.
            val optionsDeferred = scope.async(Dispatchers.IO) {
                BagFeeFetcher(owner, roomId).fetch()
            }
            val balanceDeferred = scope.async(Dispatchers.IO) {
                ValnoToOptionsLoader(roomId).invoke()
            }
            val opts = optionsDeferred.await()
            owner.sendOptions = opts
            val wallet = balanceDeferred.await()
            owner.balance = wallet.diamonds
            // The wallet is saved with the application context even if the dialog turns out to be
            // detached. This step is skipped only when there is no context.
            owner.context?.applicationContext?.let { appCtx ->
                BalanceManager.storeWalletBalance(
                    ctx = appCtx,
                    wallet = wallet,
                    operation = "voice_lucky_bag.load",
                    emitEvent = true,
                )
            }
            // Data is stored before this check, but the UI is updated only while the dialog is
            // attached with a view and a context.
            if (!owner.isAttached() || owner.rootView == null || owner.context == null) return

            // For example, 1234567 is formatted as "1.234.567".
            owner.balanceValue.text =
                AppHelpers.normalizeArabicDigits(DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' }).format(owner.balance))
            val safeOpts = owner.sendOptions ?: return
            // A maximum of 0 or less means no limit. With a maximum of 3 and 3 active bags, the
            // limit is reached.
            owner.isRoomLimitReached =
                safeOpts.max_active_bags_per_room > 0 && safeOpts.room_active_bag_count >= safeOpts.max_active_bags_per_room
            // A minimum below 1 is raised to 1, so 0 becomes 1.
            val minCount = if (safeOpts.receiver_count_min >= 1) safeOpts.receiver_count_min else 1
            owner.receiverCount = minCount
            owner.setReceiverCount(owner.receiverCount)
            // The first amount option is the default. An empty list selects 0.
            owner.selectedAmount = safeOpts.amount_options.firstOrNull()?.diamonds_amount ?: 0
            owner.renderAmounts(safeOpts.amount_options)
            owner.refreshSummary()
            owner.refreshSendEnabled()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The toast and dismissal happen only when a context is still available.
            val ownerCtx = owner.context
            if (ownerCtx != null) {
                Toast.makeText(ownerCtx, ownerCtx.getString(R.string.lucky_bag_load_error), Toast.LENGTH_SHORT).show()
                if (owner.isAttached()) owner.dismissSafely()
            }
        } finally {
            val loadingOwner = owner
            if (loadingOwner.rootView != null) {
                loadingOwner.setProgressVisible(false)
            }
        }
    }
}
