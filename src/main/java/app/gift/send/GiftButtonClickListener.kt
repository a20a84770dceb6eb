/*
 * Handles a tap on the gift send button: it plays a short scale pulse, restarts the combo
 * countdown, and, if no send is in flight, validates the current selection and sends the gift on a
 * coroutine. The ComboResetTask is built fresh on each tap and stored on the controller after the
 * previous one is cancelled. The controller's paused flag marks a send in flight, so taps during a
 * request only extend the countdown. The generation number is captured at launch, and only a send
 * whose generation still matches applies its result and clears paused.
 */
package app.gift.send

import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import app.ui.animation.ViewAction
import app.session2.UserSession2
import app.vip.center.GridFactory
import app.voice.room.ActionFunction1
import com.solvifen.app.core.network.model.SendGiftRequestDto
import com.solvifen.app.core.ui.ComboProgressRingView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException

class GiftButtonClickListener(
    private val host: ComboGiftController,
    private val target: View,
    private val countdownText: TextView?,
    private val progressRing: ComboProgressRingView?,
    private val contextView: View,
    private val selectionProvider: GridFactory,
    private val quantityProvider: GridFactory,
    private val quantityCallback: ActionFunction1
) : View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // Cancelling the running pulse and resetting scale to 1 makes rapid taps restart the
        // animation instead of stacking scales.
        target.animate().cancel()
        target.scaleX = 1f
        target.scaleY = 1f
        target.animate()
            .scaleX(1.1f)
            .scaleY(1.1f)
            .setDuration(90L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction(ViewAction(target, 2))
            .start()

        // Both views must be non-null by this point; `!!` throws NullPointerException otherwise.
        val activeComboButton = countdownText!!
        val activeComboRing = progressRing!!
        val controller = host
        val hold = controller.holdMillis
        // The old reset is cancelled before the new task is stored, so only the newest countdown
        // stays pending.
        controller.cancelPendingReset()

        // For example, a hold of 3000 at uptime 10000 gives a deadline of 13000.
        val deadlineMs = SystemClock.uptimeMillis() + hold
        val resetTask = ComboResetTask(host, deadlineMs, activeComboButton, activeComboRing, hold, target)
        controller.resetTask = resetTask
        resetTask.run()

        if (!controller.paused) {
            val selection = selectionProvider.invoke() as Selection
            val selectedGiftId = selection.giftId
            // A gift id of zero or less means nothing is selected, so no send is attempted.
            if (selectedGiftId > 0) {
                val quantity = (quantityProvider.invoke() as Number).toInt()
                val context = contextView.context
                // These early returns happen before paused is set, so a rejected tap leaves the
                // send state untouched.
                val userId = UserSession2.getUserId(context) ?: return
                if (quantity <= 0) return

                // Modes other than user and group go through without a recipient check.
                when (selection.targetMode) {
                    "user" -> if (selection.targetUserId <= 0) return
                    "group" -> if (selection.targetUserIds.isEmpty()) return
                }
                // Set before launching, so a second tap during this request skips the send branch.
                controller.paused = true
                val generation = controller.generation
                controller.lifecycleOwner.launch {
                    try {
                        // Each send gets a new random UUID string, and recipient fields not used
                        // by the mode are null.
                        val requestDto = SendGiftRequestDto(
                            selectedGiftId,
                            selection.qty,
                            selection.targetMode,
                            if (selection.targetMode == "user") selection.targetUserId else null,
                            if (selection.targetMode == "group") selection.targetUserIds else null,
                            UUID.randomUUID().toString(),
                            selection.requireTargetPresent
                        )
                        val response = withContext(controller.ioDispatcher) {
                            controller.retryPolicy(quantity, requestDto, userId)
                        }
                        // A newer combo has started; this result is stale
                        if (generation != controller.generation) {
                            return@launch
                        }
                        // Response quantity is clamped to at least 1, so 0 or -2 becomes 1.
                        val safeQty = maxOf(1, response.quantity)
                        controller.bumpCombo(contextView, safeQty)
                        quantityCallback.invoke(safeQty)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so it is not treated as a send error.
                        throw e
                    } catch (e: Exception) {
                        val ownsSend = generation == controller.generation
                        controller.handleError(contextView, e, generation)
                        // The error path may start a new generation, so this send clears paused itself.
                        if (ownsSend) {
                            controller.paused = false
                        }
                    } finally {
                        // A stale send leaves paused alone so it does not release the newer send's
                        // flag.
                        if (generation == controller.generation) {
                            controller.paused = false
                        }
                    }
                }
            }
        }
    }
}
