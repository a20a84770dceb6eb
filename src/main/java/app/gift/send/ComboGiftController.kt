/*
 * Keeps the state of a gift combo on a room panel. bumpCombo adds to a running count and pops the
 * combo chip, while cancelCombo clears the count, drops any scheduled reset from the main-thread
 * handler and hides the combo views. handleError sorts a failed send into one of four failure
 * kinds and reacts to it. A generation counter ties these together: every cancel increments it,
 * and handleError returns early when the generation it was given no longer matches, so a late
 * failure from an older combo shows nothing.
 */
package app.gift.send

import com.solvifen.app.R
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import app.bootstrap.VoiceChatUtils
import app.ui.dialog.PopupHelper
import com.solvifen.app.core.ui.ComboProgressRingView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Tracks the on-screen gift combo: accumulates the combo count shown on the panel, cancels the
 * pending combo reset and maps a failed combo send to the matching user feedback.
 */
class ComboGiftController(
    internal val lifecycleOwner: LifecycleCoroutineScope,
    internal val holdMillis: Long,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val comboStore: () -> Unit = {},
    private val retryPolicy: suspend (View, Exception?, Int) -> Unit = { _, _, _ -> },
) {
    // Handler on the main looper; cancelPendingReset removes resetTask from it.
    private val mainHandler = Handler(Looper.getMainLooper())
    internal var resetTask: Runnable? = null
    // Running total shown on the combo chip; only cancelCombo sets it back to 0.
    private var comboCount = 0

    // Bumped on every cancel so that late results of an older combo are ignored.
    var generation = 0

    var paused: Boolean = false

    lateinit var comboView: View

    /** Maps a failed combo send to user feedback. [generation] is the combo generation the
     *  failed request belonged to; results of an already cancelled combo are dropped. */
    suspend fun handleError(
        panelRoot: View,
        t: Exception?,
        generation: Int,
    ) {
        // Only an HttpException carries a status code; any other exception, or null, leaves code
        // null and ends as TRANSIENT.
        val httpError = t as? HttpException
        // The error body is read on the IO dispatcher.
        val raw = httpError?.let { withContext(ioDispatcher) { it.response()?.errorBody()?.string() } }
        // Checked after the body read suspends, so a cancel made during that read still drops this
        // result; the qualified this is needed because the parameter shadows the field.
        if (generation != this@ComboGiftController.generation) return
        val context = panelRoot.context
        val code = httpError?.code()
        val failure =
            when {
                code == null -> ComboSendFailure.TRANSIENT
                // Order matters: 408, 429 and 409 are matched before the 400..499 range. For
                // example, 400 with body "Insufficient Diamonds" gives INSUFFICIENT_DIAMONDS, 400
                // with another body or 404 gives REJECTED, and 503 gives TRANSIENT.
                code == 408 || code == 429 -> ComboSendFailure.TRANSIENT
                code == 409 -> ComboSendFailure.RECIPIENT_LEFT
                code == 400 && raw != null && raw.contains("insufficient diamonds", ignoreCase = true) ->
                    ComboSendFailure.INSUFFICIENT_DIAMONDS
                code in 400..499 -> ComboSendFailure.REJECTED
                else -> ComboSendFailure.TRANSIENT
            }
        when (failure) {
            ComboSendFailure.INSUFFICIENT_DIAMONDS -> {
                // Each non-transient failure cancels the combo first, which bumps generation so
                // later failures from this combo are ignored.
                cancelCombo(panelRoot)
                PopupHelper.showConfirmDialog(
                    context = context,
                    title = context.getString(R.string.insufficient_diamonds_title),
                    message = context.getString(R.string.insufficient_diamonds_message),
                    positiveText = context.getString(R.string.insufficient_diamonds_recharge),
                    negativeText = null,
                    interpolator = { Provider2(context, 0).invoke() },
                )
            }

            ComboSendFailure.RECIPIENT_LEFT -> {
                cancelCombo(panelRoot)
                val message = context.getString(R.string.gift_stockout_message)
                // Any exception from showing the toast is caught and discarded.
                runCatching {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }

            ComboSendFailure.REJECTED -> {
                cancelCombo(panelRoot)
                // Falls back to the generic message when there is no body or describeApiError
                // yields null.
                val message =
                    VoiceChatUtils.describeApiError(context, raw?.let { VoiceChatUtils.parseApiError(it) })
                        ?: context.getString(R.string.gift_send_failed)
                runCatching {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }

            // Transient failures leave the combo running and show nothing.
            ComboSendFailure.TRANSIENT -> Unit
        }
    }

    fun bumpCombo(panelRoot: View, comboMultiplier: Int) {
        // The count grows even when the chip is missing. For example, a count of 3 with multiplier
        // 2 shows 5.
        comboCount += comboMultiplier
        val chip = panelRoot.findViewById<TextView>(R.id.room_gift_combo) ?: return
        chip.text = panelRoot.context.getString(R.string.gift_combo_count, comboCount.toString())
        // Cancelling and resetting the scale restarts the pop from 1x when bumps arrive faster
        // than the 90 + 120 ms animation.
        chip.animate().cancel()
        chip.scaleX = 1f
        chip.scaleY = 1f
        chip.animate()
            .scaleX(1.18f)
            .scaleY(1.18f)
            .setDuration(90L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                chip.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(120L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
            .start()
    }

    fun cancelCombo(panelRoot: View) {
        // Invalidates any in-flight handleError call holding the old value.
        generation++
        comboCount = 0
        cancelPendingReset()
        // Count and generation are already reset, so a failing view lookup cannot leave stale
        // combo state.
        runCatching {
            panelRoot.findViewById<View>(R.id.room_gift_combo_container)?.visibility = View.GONE
            panelRoot.findViewById<ComboProgressRingView>(R.id.room_combo_ring)?.setProgress(0f)
        }
    }

    fun cancelPendingReset() {
        // Does nothing when no reset is scheduled.
        resetTask?.let(mainHandler::removeCallbacks)
        resetTask = null
    }
}
