/*
 * Claims one lucky bag for the dialog's room on the IO dispatcher. It then updates the stored
 * diamond balance and redraws the dialog according to the returned status. Ordinary failures show
 * a toast. Cancellation and other throwables are held until the finally block has cleared
 * claimInProgress and rebound the dialog, and are then rethrown.
 */
package app.valnoto

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import app.network.ApiClient
import app.session2.BalanceManager
import com.solvifen.app.core.network.model.ClaimValnoToResponseDto
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun claimValnoTo(
    controller: ValnoToDialogFragment,
    bag: ValnoToActiveItemDto,
    context: Context,
    completedCurrentBagCount: Int
) {
    var result: ClaimValnoToResponseDto? = null
    var fatalError: Throwable? = null
    try {
        result = withContext(Dispatchers.IO) {
            ApiClient.getTargetRepository().claimValnoTo(controller.roomId, bag.bag_id, completedCurrentBagCount)
        }
        // Absent or negative diamond counts leave the balance untouched.
        val diamonds = result.user_balance_diamonds?.toInt()?.takeIf { it >= 0 }
        if (diamonds != null) {
            val appContext = context.applicationContext
            val snapshot = BalanceManager.loadStoredBalance(appContext)
            // With a matching stored snapshot (its userId equals completedCurrentBagCount), the
            // new diamonds are merged with the stored beans and fetch state; otherwise a
            // non-forced background refresh is requested.
            if (snapshot != null && snapshot.userId == completedCurrentBagCount) {
                BalanceManager.resolveBalance(
                    context = appContext,
                    db5 = completedCurrentBagCount,
                    diamonds = diamonds,
                    beans = snapshot.beans,
                    fetchState = snapshot.fetchState,
                    reason = "voice_lucky_bag_claim",
                    notify = true
                )
            } else {
                BalanceManager.refreshBalanceAsync(appContext, reason = "voice_lucky_bag_claim", forceRefresh = false)
            }
        }
    } catch (e: CancellationException) {
        // This catch sits ahead of the Exception branch because CancellationException extends
        // Exception; otherwise a cancelled claim would be swallowed and shown as a failure toast.
        fatalError = e
    } catch (e: Exception) {
        if (controller.isViewReady()) {
            val hostContext = controller.context
            if (hostContext != null) {
                // The message derived from the exception is preferred; the generic claim-failed
                // string is the fallback.
                val message = claimErrorMessage(controller, e)
                    ?: hostContext.getString(R.string.voiceValnoToClaimFailed)
                Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (t: Throwable) {
        fatalError = t
    } finally {
        controller.claimInProgress = false

        when {
            // Without a ready view or content root nothing is redrawn, but the in-progress flag
            // above has already been cleared.
            !controller.isViewReady() || controller.contentRoot == null -> Unit
            // No result means the call itself failed or was cancelled: the action is cleared, and
            // the dialog closes if no bags remain.
            result == null -> {
                controller.actionState = null
                if (controller.bagItems.isEmpty()) controller.dismissSafely()
                else bindBagState(controller)
            }

            // The bag is not open yet, so it stays in the list and only its countdowns are
            // refreshed from the response.
            result.status == "not_open_yet" -> {
                controller.updateBagCounts(
                    bagId = bag.bag_id,
                    secondsUntilOpen = result.seconds_until_open,
                    secondsUntilExpire = result.seconds_until_expire
                )
                controller.actionState = null
                bindBagState(controller)
            }

            else -> {
                // Any other status removes the claimed bag before the result is shown. This branch
                // also runs when the call succeeded but the balance update afterwards threw.
                val remainingItems = controller.bagItems.filterNot { it.bag_id == bag.bag_id }
                controller.setBagItems(remainingItems)
                showClaimResult(
                    controller = controller,
                    result = result,
                    senderName = senderDisplayName(context, bag)
                )
            }
        }

        // Cancellation and non-exception errors propagate once the dialog state has been reset.
        fatalError?.let { throw it }
    }
}
